/*
 * Maps subscription outcomes to and from fixed int codes as a closed set of shared constants, used
 * for the result field of SubscriptionReply. The private constructor makes the five constants the
 * only instances, so reference comparison tells them apart.
 */
package com.amazon.whisperlink.service.event;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Result types of a subscription request.
 */
public class SubscriptionResult implements Serializable, TEnum {

  /**
   * These ints are the wire values: SubscriptionReply writes getValue and reads them back through
   * findByValue, so both ends must agree on each number.
   */
  public static final SubscriptionResult ALL_PROPERTIES_SUBSCRIBED = new SubscriptionResult(0);
  public static final SubscriptionResult NO_PROPERTIES_SUBSCRIBED = new SubscriptionResult(1);
  public static final SubscriptionResult FEW_PROPERTIES_SUBSCRIBED = new SubscriptionResult(2);
  public static final SubscriptionResult RENEWED = new SubscriptionResult(3);
  public static final SubscriptionResult RENEWAL_FAILURE = new SubscriptionResult(4);

  private final int value;

  private SubscriptionResult(int value) {
    this.value= value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Any int outside 0 to 4 returns null instead of throwing.
   */
  public static SubscriptionResult findByValue(int value) { 
    switch (value) {
      case 0:
        return ALL_PROPERTIES_SUBSCRIBED;
      case 1:
        return NO_PROPERTIES_SUBSCRIBED;
      case 2:
        return FEW_PROPERTIES_SUBSCRIBED;
      case 3:
        return RENEWED;
      case 4:
        return RENEWAL_FAILURE;
      default:
        return null;
    }
  }

  /**
   * Names match exactly and case-sensitively; null or an unknown name gives null.
   */
  public static SubscriptionResult findByName(String name) {
    if ("ALL_PROPERTIES_SUBSCRIBED".equals(name)) { return ALL_PROPERTIES_SUBSCRIBED;
    }
    if ("NO_PROPERTIES_SUBSCRIBED".equals(name)) { return NO_PROPERTIES_SUBSCRIBED;
    }
    if ("FEW_PROPERTIES_SUBSCRIBED".equals(name)) { return FEW_PROPERTIES_SUBSCRIBED;
    }
    if ("RENEWED".equals(name)) { return RENEWED;
    }
    if ("RENEWAL_FAILURE".equals(name)) { return RENEWAL_FAILURE;
    }
    return null;
  }
}
