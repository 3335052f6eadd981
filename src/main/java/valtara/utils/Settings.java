/*
 * Holds the program's capture and preview settings: fixed limits as constants, plus one mutable
 * object for the captured area, zoom, refresh interval, and flip and filter switches. The
 * constructor reads the default screen size and centers a capture area half the screen's width and
 * height. Zoom is stored as a factor where 1.0 means 100%, but it is stepped and clamped in whole
 * percent. The refresh interval is stored in seconds and has millisecond converters.
 */
package valtara.utils;

import java.awt.Dimension;
import java.awt.Toolkit;

public class Settings {

  public static final String TITLE    = "ValtaRa";
  public static final String VERSION  = "0.4a";

  // PREVIEW DEFAULTS
  public static final int PREV_SCALE             = 3;
  public static final int PREV_WINDOW_MIN_WIDTH  = 400;
  public static final int PREV_WINDOW_MIN_HEIGHT = 300;

  // MAIN WINDOW DEFAULTS
  public static final int MAIN_WINDOW_MIN_WIDTH  = 400;
  public static final int MAIN_WINDOW_MIN_HEIGHT = 300;

  // CAPTURING
  public static final int MIN_CAPTURE_WIDTH   = 100;
  public static final int MIN_CAPTURE_HEIGHT  = 100;

  // ZOOM
  public static final int MIN_ZOOM            = 25;
  /**
   * Zoom limits and step are percentages, compared against zoom * 100 in ZoomIn and ZoomOut.
   */
  public static final int MAX_ZOOM            = 200;
  public static final int ZOOM_STEPSIZE       = 15;

  public static final float MIN_REFRESH_TIME   = 0.02f;

  // MEMBERS
  private int screenWidth, screenHeight, x, y, width, height;

  /**
   * zoom is a scale factor (1.0 = 100%); updateTimer is the refresh interval in seconds.
   */
  private float      zoom, updateTimer;
  private boolean    followMouse, flipVertical,
                     flipHorizontal, filterGrey, multiMonitor;

  public Settings() {
    CalculateScreenSize();

    int halfWidth   = screenWidth / 2;
    int halfHeight  = screenHeight / 2;
    // For example, a 1920x1080 screen gives a 960x540 area at (480, 270), centered on the screen.
    x               = halfWidth - (halfWidth / 2);
    y               = halfHeight - (halfHeight / 2);
    width           = halfWidth;
    height          = halfHeight;
    zoom            = 1f;
    // The default interval is 0.8 s, which getUpdateTimerInMS reports as 800 ms.
    updateTimer     = 0.80f;
    flipHorizontal  = false;
    flipVertical    = false;
    filterGrey      = false;
    followMouse     = false;
    multiMonitor    = false;
  }

  /**
   * Overwrites every setting except followMouse and the screen size; no value is clamped against
   * the limits above.
   */
  public void UpdateAll(int x, int y, int width, int height, float zoom, float timer, boolean flipHZ, boolean flipV, boolean filterGrey, boolean multiMonitor){
    this.x              = x;
    this.y              = y;
    this.width          = width;
    this.height         = height;
    this.flipHorizontal = flipHZ;
    this.flipVertical   = flipV;
    this.updateTimer    = timer;
    this.zoom           = zoom;
    this.filterGrey     = filterGrey;
    this.multiMonitor   = multiMonitor;
  }

  /**
   * Must run before the constructor derives the default area, since that area is computed from
   * these two fields.
   */
  private void CalculateScreenSize(){
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension dim   = toolkit.getScreenSize();
    this.screenWidth    = dim.width;
    this.screenHeight   = dim.height;
  }

  public boolean isMultiMonitor() {
    return multiMonitor;
  }

  public void setMultiMonitor(boolean multiMonitor) {
    this.multiMonitor = multiMonitor;
  }

  public boolean isFilterGrey() {
    return filterGrey;
  }

  public void setFilterGrey(boolean filterGrey) {
    this.filterGrey = filterGrey;
  }

  public int getScreenWidth() {
    return screenWidth;
  }

  public void setScreenWidth(int screenWidth) {
    this.screenWidth = screenWidth;
  }

  public int getScreenHeight() {
    return screenHeight;
  }

  public void setScreenHeight(int screenHeight) {
    this.screenHeight = screenHeight;
  }

  public boolean isFollowMouse() {
    return followMouse;
  }

  public void setFollowMouse(boolean followMouse) {
    this.followMouse = followMouse;
  }

  public int getX() {
    return x;
  }

  public void setX(int x) {
    this.x = x;
  }

  public int getY() {
    return y;
  }

  public void setY(int y) {
    this.y = y;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public float getZoom() {
    return zoom;
  }

  public void setZoom(float zoom) {
    this.zoom = zoom;
  }

  public float getUpdateTimer() {
    return updateTimer;
  }

  public int getUpdateTimerInMS(){
    // The cast truncates any fractional millisecond, so 0.0125 s gives 12 ms.
    return (int)(this.updateTimer * 1000);
  }

  public void setUpdateTimer(float updateTimer) {
    this.updateTimer = updateTimer;
  }

  public void setUpdateTimerInMS(int time){
    // Float division keeps sub-second values, so 250 ms becomes 0.25 s.
    this.updateTimer = time / 1000f;
  }

  public boolean isFlipVertical() {
    return flipVertical;
  }

  public void setFlipVertical(boolean flipVertical) {
    this.flipVertical = flipVertical;
  }

  public boolean isFlipHorizontal() {
    return flipHorizontal;
  }

  public void setFlipHorizontal(boolean flipHorizontal) {
    this.flipHorizontal = flipHorizontal;
  }

  public void ZoomIn(){
    // The cast truncates zoom to whole percent before stepping; from 1.0 this gives 100 + 15 =
    // 115, stored as 1.15, and 190 + 15 = 205 is capped to 200.
    int current = (int) (zoom * 100);
    current += ZOOM_STEPSIZE;
    if (current > MAX_ZOOM)
      current = MAX_ZOOM;
    System.out.println(current);
    zoom = current / 100f;
  }

  public void ZoomOut(){
    // Steps down the same way with a floor of 25: zoom 0.30 gives 30 - 15 = 15, which is raised to
    // 25 and stored as 0.25.
    int current = (int) (zoom * 100);
    current -= ZOOM_STEPSIZE;
    if (current < MIN_ZOOM)
      current = MIN_ZOOM;
    zoom = current / 100f;
  }

  public void ZoomReset(){
    // Returns zoom to 100%.
    zoom = 1.0f;
  }

}
