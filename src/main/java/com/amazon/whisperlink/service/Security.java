/*
 * Defines a closed set of security levels as constants, each carrying an int code used on the
 * Thrift wire. Lookups map a code or a name back to its constant. The constructor is private, so
 * code outside the class cannot create further values.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class Security
  implements Serializable, TEnum
{
  public static final Security NO_ENCRYPTION = new Security(0);
  public static final Security EXTERNAL_ENCRYPTION = new Security(1);
  public static final Security SERVICE_ENCRYPTION = new Security(2);
  public static final Security INTERNAL_ENCRYPTION = new Security(4);
  public static final Security AUTHENTICATED = new Security(8);
  /**
   * Its code 9 is the sum of AUTHENTICATED (8) and EXTERNAL_ENCRYPTION (1); the other codes are 0
   * or distinct powers of two.
   */
  public static final Security AUTHENTICATED_EXTERNAL_ENCRYPTION = new Security(9);
  private final int value;

  private Security(int paramInt)
  {
    this.value = paramInt;
  }

  public int getValue()
  {
    return this.value;
  }

  /**
   * Maps a wire code back to its constant. Any code not listed, such as 3 or 5, returns null, so
   * other combined codes are not decoded and callers must handle null.
   */
  public static Security findByValue(int paramInt)
  {
    switch (paramInt)
    {
    case 0: 
      return NO_ENCRYPTION;
    case 1: 
      return EXTERNAL_ENCRYPTION;
    case 2: 
      return SERVICE_ENCRYPTION;
    case 4: 
      return INTERNAL_ENCRYPTION;
    case 8: 
      return AUTHENTICATED;
    case 9: 
      return AUTHENTICATED_EXTERNAL_ENCRYPTION;
    }
    return null;
  }

  /**
   * Matches the exact, case-sensitive constant name; null or any other string returns null.
   */
  public static Security findByName(String paramString)
  {
    if ("NO_ENCRYPTION".equals(paramString)) {
      return NO_ENCRYPTION;
    }
    if ("EXTERNAL_ENCRYPTION".equals(paramString)) {
      return EXTERNAL_ENCRYPTION;
    }
    if ("SERVICE_ENCRYPTION".equals(paramString)) {
      return SERVICE_ENCRYPTION;
    }
    if ("INTERNAL_ENCRYPTION".equals(paramString)) {
      return INTERNAL_ENCRYPTION;
    }
    if ("AUTHENTICATED".equals(paramString)) {
      return AUTHENTICATED;
    }
    if ("AUTHENTICATED_EXTERNAL_ENCRYPTION".equals(paramString)) {
      return AUTHENTICATED_EXTERNAL_ENCRYPTION;
    }
    return null;
  }
}
