/*
 * Defines six fixed player-condition constants with wire values 0 through 5, in the Thrift enum
 * style. The constructor is private, so the static fields are the only instances. findByName and
 * findByValue map a name or an integer back to one of them, and getValue supplies the integer
 * written on the wire. Lookups that match nothing return null rather than throwing.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class SimplePlayerCondition
  implements Serializable, TEnum
{
  public static final SimplePlayerCondition ERROR_CHANNEL;
  public static final SimplePlayerCondition ERROR_CONTENT;
  public static final SimplePlayerCondition ERROR_UNKNOWN;
  public static final SimplePlayerCondition GOOD = new SimplePlayerCondition(0);
  public static final SimplePlayerCondition WARN_BANDWIDTH;
  public static final SimplePlayerCondition WARN_CONTENT;
  /**
   * Integer sent on the wire; each constant has its own, from 0 for GOOD through 5 for
   * ERROR_UNKNOWN.
   */
  private final int value;
  
  static
  {
    WARN_BANDWIDTH = new SimplePlayerCondition(1);
    WARN_CONTENT = new SimplePlayerCondition(2);
    ERROR_CONTENT = new SimplePlayerCondition(3);
    ERROR_CHANNEL = new SimplePlayerCondition(4);
    ERROR_UNKNOWN = new SimplePlayerCondition(5);
  }
  
  private SimplePlayerCondition(int value)
  {
    this.value = value;
  }
  
  /**
   * Matching is exact and case-sensitive, so "good" or a null name falls through every test and
   * returns null.
   */
  public static SimplePlayerCondition findByName(String name)
  {
    if ("GOOD".equals(name)) {
      return GOOD;
    }
    if ("WARN_BANDWIDTH".equals(name)) {
      return WARN_BANDWIDTH;
    }
    if ("WARN_CONTENT".equals(name)) {
      return WARN_CONTENT;
    }
    if ("ERROR_CONTENT".equals(name)) {
      return ERROR_CONTENT;
    }
    if ("ERROR_CHANNEL".equals(name)) {
      return ERROR_CHANNEL;
    }
    if ("ERROR_UNKNOWN".equals(name)) {
      return ERROR_UNKNOWN;
    }
    return null;
  }
  
  /**
   * Inverse of getValue; any integer outside 0..5, such as 6 or -1, yields null.
   */
  public static SimplePlayerCondition findByValue(int value)
  {
    switch (value)
    {
    default: 
      return null;
    case 0: 
      return GOOD;
    case 1: 
      return WARN_BANDWIDTH;
    case 2: 
      return WARN_CONTENT;
    case 3: 
      return ERROR_CONTENT;
    case 4: 
      return ERROR_CHANNEL;
    case 5: 
      return ERROR_UNKNOWN;
    }
  }
  
  public int getValue()
  {
    return this.value;
  }
}
