/*
 * Reads several attributes from one MBean in a single getAttributes call and returns them keyed by
 * attribute name, turning JMX checked exceptions into RuntimeException.
 */
package com.torvatec.psdz.core.common.systemlogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public final class MxBeanCaller {

  private static final String OPEN_FILE_DESCRIPTOR_COUNT = "OpenFileDescriptorCount";

  private MxBeanCaller() {
    // nothing to do
  }

  /**
   * This Method call the given Methods from the given MxBean and return the Result / throws an
   * exception if an error occurs.
   */
  public static Map<String, Object> callMxBeanMethodWithoutParameters(
      final MBeanServer pMBeanServer, final String pObjectName, final String[] pMethodNames) {
    try {
      final ObjectName name = ObjectName.getInstance(pObjectName);
      final AttributeList list = pMBeanServer.getAttributes(name, pMethodNames);
      // Missing attributes are an error unless OpenFileDescriptorCount was requested; in that case
      // a partial list is accepted, and callers must cope with absent keys.
      if (list.size() == pMethodNames.length
          || Arrays.asList(pMethodNames).contains(OPEN_FILE_DESCRIPTOR_COUNT)) {
        final Map<String, Object> result = new HashMap<>();
        // Only attributes actually returned appear in the map, so an absent key means the server
        // did not return that attribute.
        for (final Object a : list) {
          final Attribute att = (Attribute) a;
          result.put(att.getName(), att.getValue());
        }
        return result;
      }
      throw new RuntimeException("MBeanServer object " + pObjectName
          + " did not return results for all requested values.");
    } catch (final MalformedObjectNameException e) {
      throw new RuntimeException(e);
    } catch (final InstanceNotFoundException e) {
      throw new RuntimeException(e);
    } catch (final ReflectionException e) {
      throw new RuntimeException(e);
    }
  }
}
