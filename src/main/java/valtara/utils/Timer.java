/*
 * Measures elapsed time with System.nanoTime from construction or the last reset, and converts
 * between seconds and milliseconds.
 */
package valtara.utils;

public class Timer {

  private long start, elapsedTime;

  // Conversion factor of nanosecond to second
  private final double nanosecToSec = 1000000000.0;

  public Timer(){
    reset();
  }

  public void reset(){
    start = System.nanoTime();
  }

  public long getElapsedTime(){
    long current  = System.nanoTime();
    // Each call measures from start without resetting it, so readings keep growing until reset is
    // called.
    elapsedTime   = current - start;
    return elapsedTime;
  }

  public float getElapsedTimeInSeconds(){
    return (float)(getElapsedTime() / nanosecToSec);
  }

  public static int SecondsToMS(float sec){
    return (int) (sec * 1000);
  }

  public static float MSToSeconds(int ms){
    return ms / 1000f;
  }

}
