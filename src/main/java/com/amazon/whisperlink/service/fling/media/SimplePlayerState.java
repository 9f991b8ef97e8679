/*
 * Defines eight player-state constants with wire values 0 through 7, from NO_MEDIA through DONE
 * and ERROR, as fixed shared instances. findByName and findByValue turn a name or integer back
 * into one of them and return null for anything unrecognized, while getValue gives the integer to
 * serialize.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class SimplePlayerState
  implements Serializable, TEnum
{
  /**
   * DONE and ERROR take values 6 and 7 even though they are declared first; the numbers, not the
   * declaration order, decide what findByValue returns.
   */
  public static final SimplePlayerState DONE = new SimplePlayerState(6);
  public static final SimplePlayerState ERROR;
  public static final SimplePlayerState NO_MEDIA;
  public static final SimplePlayerState PAUSED;
  public static final SimplePlayerState PLAYING;
  public static final SimplePlayerState PREPARING_MEDIA;
  public static final SimplePlayerState READY_TO_PLAY;
  public static final SimplePlayerState SEEKING;
  private final int value;
  
  static
  {
    ERROR = new SimplePlayerState(7);
    NO_MEDIA = new SimplePlayerState(0);
    PREPARING_MEDIA = new SimplePlayerState(1);
    READY_TO_PLAY = new SimplePlayerState(2);
    PLAYING = new SimplePlayerState(3);
    PAUSED = new SimplePlayerState(4);
    SEEKING = new SimplePlayerState(5);
  }
  
  private SimplePlayerState(int value)
  {
    this.value = value;
  }
  
  /**
   * Exact, case-sensitive match on the constant names; a null or unknown name returns null.
   */
  public static SimplePlayerState findByName(String name)
  {
    if ("NO_MEDIA".equals(name)) {
      return NO_MEDIA;
    }
    if ("PREPARING_MEDIA".equals(name)) {
      return PREPARING_MEDIA;
    }
    if ("READY_TO_PLAY".equals(name)) {
      return READY_TO_PLAY;
    }
    if ("PLAYING".equals(name)) {
      return PLAYING;
    }
    if ("PAUSED".equals(name)) {
      return PAUSED;
    }
    if ("SEEKING".equals(name)) {
      return SEEKING;
    }
    if ("DONE".equals(name)) {
      return DONE;
    }
    if ("ERROR".equals(name)) {
      return ERROR;
    }
    return null;
  }
  
  /**
   * Covers 0..7 with no gaps; e.g. 8 returns null.
   */
  public static SimplePlayerState findByValue(int value)
  {
    switch (value)
    {
    default: 
      return null;
    case 0: 
      return NO_MEDIA;
    case 1: 
      return PREPARING_MEDIA;
    case 2: 
      return READY_TO_PLAY;
    case 3: 
      return PLAYING;
    case 4: 
      return PAUSED;
    case 5: 
      return SEEKING;
    case 6: 
      return DONE;
    case 7: 
      return ERROR;
    }
  }
  
  public int getValue()
  {
    return this.value;
  }
}
