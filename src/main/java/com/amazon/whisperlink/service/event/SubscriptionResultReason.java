/*
 * Maps the reasons given with a subscription result to and from fixed int codes as a closed set of
 * shared constants, used for the reason field of SubscriptionReply. The private constructor makes
 * the eight constants the only instances, so reference comparison tells them apart, and lookups in
 * either direction return one of these constants or null.
 */
package com.amazon.whisperlink.service.event;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * Reasons accompanying a subscription result.
 */
public class SubscriptionResultReason implements Serializable, TEnum {

  /**
   * These ints are the wire values: SubscriptionReply writes getValue and reads them back through
   * findByValue, so both ends must agree on each number, and compareTo in SubscriptionReply orders
   * reasons by them.
   */
  public static final SubscriptionResultReason ALL_PROPERTIES_AVAILABLE = new SubscriptionResultReason(0);
  public static final SubscriptionResultReason PROPERTY_NOT_EXPOSED = new SubscriptionResultReason(1);
  public static final SubscriptionResultReason RENEWAL_SUCCESSFUL = new SubscriptionResultReason(2);
  public static final SubscriptionResultReason SUBSCRIPTION_ID_INVALID = new SubscriptionResultReason(3);
  public static final SubscriptionResultReason PUBLISHER_NOT_PRESENT = new SubscriptionResultReason(4);
  public static final SubscriptionResultReason INTERNAL_ERROR = new SubscriptionResultReason(5);
  public static final SubscriptionResultReason DEVICE_UNREACHABLE = new SubscriptionResultReason(6);
  public static final SubscriptionResultReason INVALID_PARAMS = new SubscriptionResultReason(7);

  private final int value;

  private SubscriptionResultReason(int value) {
    this.value= value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Any int outside 0 to 7 returns null instead of throwing, which leaves a read reply's reason
   * unset.
   */
  public static SubscriptionResultReason findByValue(int value) { 
    switch (value) {
      case 0:
        return ALL_PROPERTIES_AVAILABLE;
      case 1:
        return PROPERTY_NOT_EXPOSED;
      case 2:
        return RENEWAL_SUCCESSFUL;
      case 3:
        return SUBSCRIPTION_ID_INVALID;
      case 4:
        return PUBLISHER_NOT_PRESENT;
      case 5:
        return INTERNAL_ERROR;
      case 6:
        return DEVICE_UNREACHABLE;
      case 7:
        return INVALID_PARAMS;
      default:
        return null;
    }
  }

  /**
   * Names match exactly and case-sensitively against the constant names; null or an unknown name
   * gives null.
   */
  public static SubscriptionResultReason findByName(String name) {
    if ("ALL_PROPERTIES_AVAILABLE".equals(name)) { return ALL_PROPERTIES_AVAILABLE;
    }
    if ("PROPERTY_NOT_EXPOSED".equals(name)) { return PROPERTY_NOT_EXPOSED;
    }
    if ("RENEWAL_SUCCESSFUL".equals(name)) { return RENEWAL_SUCCESSFUL;
    }
    if ("SUBSCRIPTION_ID_INVALID".equals(name)) { return SUBSCRIPTION_ID_INVALID;
    }
    if ("PUBLISHER_NOT_PRESENT".equals(name)) { return PUBLISHER_NOT_PRESENT;
    }
    if ("INTERNAL_ERROR".equals(name)) { return INTERNAL_ERROR;
    }
    if ("DEVICE_UNREACHABLE".equals(name)) { return DEVICE_UNREACHABLE;
    }
    if ("INVALID_PARAMS".equals(name)) { return INVALID_PARAMS;
    }
    return null;
  }
}
