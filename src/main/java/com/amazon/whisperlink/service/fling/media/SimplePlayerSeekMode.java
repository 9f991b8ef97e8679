/*
 * Defines two seek-mode constants, ABSOLUTE (0) and RELATIVE (1), as fixed shared instances.
 * findByName and findByValue convert a name or wire integer back to one of them, returning null
 * for anything else, and getValue gives the integer to serialize.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class SimplePlayerSeekMode
  implements Serializable, TEnum
{
  public static final SimplePlayerSeekMode ABSOLUTE = new SimplePlayerSeekMode(0);
  public static final SimplePlayerSeekMode RELATIVE;
  private final int value;
  
  static
  {
    RELATIVE = new SimplePlayerSeekMode(1);
  }
  
  private SimplePlayerSeekMode(int value)
  {
    this.value = value;
  }
  
  public static SimplePlayerSeekMode findByName(String name)
  {
    if ("ABSOLUTE".equals(name)) {
      return ABSOLUTE;
    }
    if ("RELATIVE".equals(name)) {
      return RELATIVE;
    }
    return null;
  }
  
  /**
   * Any integer other than 0 or 1 returns null.
   */
  public static SimplePlayerSeekMode findByValue(int value)
  {
    switch (value)
    {
    default: 
      return null;
    case 0: 
      return ABSOLUTE;
    case 1: 
      return RELATIVE;
    }
  }
  
  public int getValue()
  {
    return this.value;
  }
}
