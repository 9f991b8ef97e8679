package com.amazon.whisperlink.thrift;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Answers the {@link Object} methods of a dynamic proxy (equals, hashCode, toString) by the
 * proxy's identity; any other method it is asked for is not supported.
 */
public class ObjectInvocationHandler implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        // A method with no parameters is invoked with a null args array, so null counts as zero
        // arguments.
        int count = args == null ? 0 : args.length;
        if (name.equals("equals") && count == 1) {
            // Equality is reference identity, matching the identity hash code returned for
            // hashCode.
            return proxy == args[0];
        } else if (name.equals("hashCode") && count == 0) {
            return System.identityHashCode(proxy);
        } else if (name.equals("toString") && count == 0) {
            return "Proxy" + Arrays.toString(proxy.getClass().getInterfaces()) + "@"
                    + Integer.toHexString(System.identityHashCode(proxy));
        }
        throw new UnsupportedOperationException("Method not supported by this proxy: " + method);
    }
}
