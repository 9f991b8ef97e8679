/*
 * Defines three player-error constants, ILLEGAL_ARGUMENT, ILLEGAL_STATE and UNKNOWN, with wire
 * values 0, 1 and 2. findByName and findByValue return one of these shared instances, or null when
 * nothing matches, and getValue gives the integer used when the error is serialized.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class SimplePlayerError
  implements Serializable, TEnum
{
  public static final SimplePlayerError ILLEGAL_ARGUMENT = new SimplePlayerError(0);
  public static final SimplePlayerError ILLEGAL_STATE;
  public static final SimplePlayerError UNKNOWN;
  private final int value;
  
  static
  {
    ILLEGAL_STATE = new SimplePlayerError(1);
    UNKNOWN = new SimplePlayerError(2);
  }
  
  private SimplePlayerError(int value)
  {
    this.value = value;
  }
  
  public static SimplePlayerError findByName(String name)
  {
    if ("ILLEGAL_ARGUMENT".equals(name)) {
      return ILLEGAL_ARGUMENT;
    }
    if ("ILLEGAL_STATE".equals(name)) {
      return ILLEGAL_STATE;
    }
    if ("UNKNOWN".equals(name)) {
      return UNKNOWN;
    }
    return null;
  }
  
  /**
   * Used when an error arrives as an integer; a value such as 3 returns null, which leaves the
   * receiving field unset.
   */
  public static SimplePlayerError findByValue(int value)
  {
    switch (value)
    {
    default: 
      return null;
    case 0: 
      return ILLEGAL_ARGUMENT;
    case 1: 
      return ILLEGAL_STATE;
    case 2: 
      return UNKNOWN;
    }
  }
  
  public int getValue()
  {
    return this.value;
  }
}
