/*
 * Checks Settings zoom steps: one step up from the default gives 1.15, zoom in stops at 2.0, and
 * zoom out stops at 0.25.
 */
package valtara.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SettingsTest {

  @Test
  void zoomStepsStopAtTheirBounds() {
    Settings settings = new Settings();
    settings.ZoomIn();
    assertEquals(1.15f, settings.getZoom());
    for (int i = 0; i < 10; i++)
      settings.ZoomIn();
    // Ten more steps would pass 2.0, so the zoom is capped there.
    assertEquals(2.0f, settings.getZoom());
    settings.ZoomReset();
    settings.ZoomOut();
    // Reset followed by one step down gives 0.85.
    assertEquals(0.85f, settings.getZoom());
    for (int i = 0; i < 10; i++)
      settings.ZoomOut();
    assertEquals(0.25f, settings.getZoom());
  }

}
