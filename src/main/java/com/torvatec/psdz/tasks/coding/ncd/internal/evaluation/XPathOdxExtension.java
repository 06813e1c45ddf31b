/*
 * Runs a named job through the NcdVehicleOperations service held by the Registry and returns one
 * named output of that job as a string. Every public executeJob method takes the job name, the
 * output key and a third string, followed by 0 to 30 name/value pairs as separate arguments. Each
 * one copies its pairs into a fresh HashMap and passes that map to the private executeJob helper.
 * The helper looks up the service on every call, runs the job with the map, picks one output by
 * key and converts it with toString. No state is kept between calls, so the methods can be called
 * in any order.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.common.registry.Registry;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members and a private constructor, so it is used without instances. Being final,
 * it cannot be subclassed, so any form for more pairs has to be added to this class itself.
 */
public final class XPathOdxExtension
{
	/**
	 * Private and empty, so no code outside the class can create an instance, and every entry
	 * point is a static method.
	 */
	private XPathOdxExtension()
	{
	}

	/**
	 * Shared end point of all public forms. It takes an input map that is already built and does
	 * the actual work. It does not check names or values itself. Because it is private, callers
	 * reach it only through the public forms, and each of those passes a map it has just created.
	 */
	private static String executeJob(final String pJobName, final String pOutParam, final Map<String, String> pInputParameters)
	{
		// The service is fetched from the Registry singleton on each call rather than kept in a
		// field, so the job runs on whatever instance is registered at that moment. An
		// NcdVehicleOperations therefore has to be registered before any public form is called.
		final NcdVehicleOperations ncdVehicleOps = Registry.getInstance().get(NcdVehicleOperations.class);
		// The job name and the input map go to the service as they are. The result comes back as a
		// map from output names to Object values, so one job run can produce many outputs even
		// though only one of them is returned from here.
		final Map<String, Object> result = ncdVehicleOps.executeAsamJob(pJobName, pInputParameters);
		// Picks the output named by pOutParam and turns it into text with its own toString; for
		// example, an Integer 42 gives "42". If the result has no entry for pOutParam, or maps it
		// to null, get returns null and the toString call throws NullPointerException, which
		// reaches whoever called the public form. The key is matched under the returned map's own
		// rules.
		return result.get(pOutParam).toString();
	}
	/**
	 * Form with no input pairs, three strings in all. A call such as executeJob("J", "OUT", "T")
	 * lands here and runs job J with an empty input map, returning the OUT value as text.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType)
	{
		// An empty map is still built rather than passing null, so the helper and the service
		// always receive a map object.
		final Map<String, String> inp = new HashMap<>();
		// This call goes to the private helper and not back into this same three-string method,
		// because inp's static type is Map. If this argument were changed to a String expression,
		// the call would select this method again and recurse without end.
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * One input pair, five strings in all: the fourth string is the parameter name and the fifth
	 * is its value. For example, executeJob("J", "OUT", "T", "speed", "10") sends the map
	 * {speed=10} to job J.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0)
	{
		final Map<String, String> inp = new HashMap<>();
		// HashMap accepts a null name or a null value, so either one is passed on inside the map;
		// what the job does with it is up to the service.
		inp.put(pInParamName0,pInParamValue0);
		// The one-entry map goes to the helper, so for the example above the service receives
		// exactly one input, and the output key is then looked up in what the job returns.
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Two pairs, seven strings. After the third string, names and values alternate: name0, value0,
	 * name1, value1. If both names are equal, the second put replaces the first value; names "A"
	 * and "A" with values "1" and "2" leave the map as {A=2}, one entry rather than two.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		// Runs after the first put, which is why value1 wins over value0 when the two names are
		// equal.
		inp.put(pInParamName1,pInParamValue1);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Three pairs, nine strings. The pairs go into a HashMap, which keeps no insertion order, so
	 * the job receives the parameters keyed by name and not by their position in this argument
	 * list. Swapping two whole pairs in a call produces the same map.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2)
	{
		final Map<String, String> inp = new HashMap<>();
		// Pair 0 is always put first, so any later pair with the same name overrides its value.
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Four pairs, eleven strings. Since every parameter is a String, the form is chosen by
	 * argument count alone: a call with 3 + 2n strings reaches the form for n pairs. A count that
	 * does not fit that pattern, such as ten or twelve, matches no form.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Five pairs, thirteen strings. With distinct names the map ends with five entries. If name0
	 * and name4 are the same, it ends with four entries and holds value4 under that name, because
	 * the puts run from pair 0 upward.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4)
	{
		// A new map is created for every call, and nothing else in this class keeps a reference to
		// it once the method returns.
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Six pairs, fifteen strings. The map is local and new on each call, so two calls never share
	 * input entries; a pair given in one call does not carry over to the next, even for the same
	 * job name.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Seven pairs, seventeen strings. The pairs start at the fourth argument, after the job name,
	 * the output key and pOutType. Every valid argument count is odd, so a caller who leaves out
	 * one string passes sixteen, and no form matches.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Eight pairs, nineteen strings. A call with nineteen strings gives (19 - 3) / 2 = 8 pairs,
	 * which is this form. All eight puts fill the map before the single call to the helper, so the
	 * job runs once with all eight inputs present.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		// Last put of the eight-pair form; if name7 equals an earlier name, value7 is the value
		// that stays in the map.
		inp.put(pInParamName7,pInParamValue7);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Nine pairs, twenty-one strings. Nothing here checks the pairs before the job runs; names and
	 * values reach the service exactly as given, and any rejection of an input has to come from
	 * executeAsamJob or show up in its result.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Ten pairs, twenty-three strings. With ten distinct names the map holds ten entries. That is
	 * below HashMap's resize threshold of twelve (sixteen buckets times the 0.75 load factor), so
	 * the table is not resized at this size.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Eleven pairs, twenty-five strings. Each put takes name k with value k, in argument order.
	 * Crossing a name index with a different value index in any put line would send a value under
	 * the wrong name, and nothing would report an error.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Twelve pairs, twenty-seven strings. Twelve distinct names exactly reach the threshold of
	 * sixteen times 0.75, which is twelve, and HashMap resizes only when a thirteenth entry is
	 * added. This is therefore the largest form whose map never resizes.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		// Twelfth put. With distinct names the map now holds exactly twelve entries, at the
		// threshold and still in sixteen buckets.
		inp.put(pInParamName11,pInParamValue11);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Thirteen pairs, twenty-nine strings. From this form upward, a map with all names distinct
	 * passes twelve entries, so HashMap grows its table during the puts. That affects only memory
	 * and speed, not which entries the job receives.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		// With a new name, this thirteenth put raises the size to thirteen, past twelve, so
		// HashMap doubles its table to thirty-two buckets.
		inp.put(pInParamName12,pInParamValue12);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Fourteen pairs, thirty-one strings. As in every form, the helper is called with the job
	 * name, the output key and the map, so the result depends only on those three values and on
	 * the service registered at call time.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Fifteen pairs, thirty-three strings. For example, if pairs 3 and 11 share a name, the
	 * fifteen puts leave fourteen entries, and the job receives the value from pair 11.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		// The fifteen-pair map is handed on only here, so the service lookup in the helper always
		// happens after the map is complete.
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Sixteen pairs, thirty-five strings. Adding a pair to a form takes one more name parameter,
	 * one more value parameter and one more put line. The puts have to match the parameter list
	 * exactly; Java accepts an unread parameter, so a missing put would leave that argument out of
	 * the map without any compile error.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Seventeen pairs, thirty-seven strings. Each call reads the job's outputs by a single key, so
	 * getting two outputs of one job takes two calls, and each call runs the job again through the
	 * service.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Eighteen pairs, thirty-nine strings. Exceptions from the Registry lookup, from
	 * executeAsamJob or from the toString step are not caught here or in the helper, so they
	 * propagate directly to whoever called this form.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		// All eighteen pairs are in the map before it is passed on; the job never sees a partly
		// filled input set.
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Nineteen pairs, forty-one strings. A static method may have at most 255 parameter slots and
	 * each String takes one, so this form's 41 are well within the limit. At most (255 - 3) / 2 =
	 * 126 pairs would fit in one method built this way.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Twenty pairs, forty-three strings. With twenty distinct names the map holds twenty entries.
	 * Its table has already doubled once, from sixteen to thirty-two buckets, and the new
	 * threshold of twenty-four is not yet reached.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18, final String pInParamName19, final String pInParamValue19)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		// Twentieth put. With distinct names the map now has twenty entries in its
		// thirty-two-bucket table.
		inp.put(pInParamName19,pInParamValue19);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Twenty-one pairs, forty-five strings. Names are compared with String.equals as the map is
	 * filled, so "Speed" and "speed" become two separate entries and both are sent to the job.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18, final String pInParamName19, final String pInParamValue19, final String pInParamName20, final String pInParamValue20)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		inp.put(pInParamName19,pInParamValue19);
		inp.put(pInParamName20,pInParamValue20);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Twenty-two pairs, forty-seven strings. The service is looked up and the job is started only
	 * after the whole map is built, so the job never receives a partly filled input set.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18, final String pInParamName19, final String pInParamValue19, final String pInParamName20, final String pInParamValue20, final String pInParamName21, final String pInParamValue21)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		inp.put(pInParamName19,pInParamValue19);
		inp.put(pInParamName20,pInParamValue20);
		inp.put(pInParamName21,pInParamValue21);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Twenty-three pairs, forty-nine strings. For example, names p0 to p22 with values v0 to v22,
	 * all distinct, give a map of twenty-three entries from p0=v0 through p22=v22. The returned
	 * string is still just the one output named by pOutParam.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18, final String pInParamName19, final String pInParamValue19, final String pInParamName20, final String pInParamValue20, final String pInParamName21, final String pInParamValue21, final String pInParamName22, final String pInParamValue22)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		inp.put(pInParamName19,pInParamValue19);
		inp.put(pInParamName20,pInParamValue20);
		inp.put(pInParamName21,pInParamValue21);
		inp.put(pInParamName22,pInParamValue22);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Twenty-four pairs, fifty-one strings. Twenty-four distinct entries equal the threshold of
	 * the thirty-two-bucket table, which is twenty-four, so the map is filled without a second
	 * resize.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18, final String pInParamName19, final String pInParamValue19, final String pInParamName20, final String pInParamValue20, final String pInParamName21, final String pInParamValue21, final String pInParamName22, final String pInParamValue22, final String pInParamName23, final String pInParamValue23)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		inp.put(pInParamName19,pInParamValue19);
		inp.put(pInParamName20,pInParamValue20);
		inp.put(pInParamName21,pInParamValue21);
		inp.put(pInParamName22,pInParamValue22);
		// Twenty-fourth put. It brings a map of distinct names to twenty-four entries, equal to
		// the threshold, so no resize happens yet.
		inp.put(pInParamName23,pInParamValue23);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Twenty-five pairs, fifty-three strings. A twenty-fifth distinct entry passes the threshold
	 * of twenty-four, so the table doubles again to sixty-four buckets. From this form upward, a
	 * map with all names distinct resizes twice while it is being filled.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18, final String pInParamName19, final String pInParamValue19, final String pInParamName20, final String pInParamValue20, final String pInParamName21, final String pInParamValue21, final String pInParamName22, final String pInParamValue22, final String pInParamName23, final String pInParamValue23, final String pInParamName24, final String pInParamValue24)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		inp.put(pInParamName19,pInParamValue19);
		inp.put(pInParamName20,pInParamValue20);
		inp.put(pInParamName21,pInParamValue21);
		inp.put(pInParamName22,pInParamValue22);
		inp.put(pInParamName23,pInParamValue23);
		// Twenty-fifth distinct entry: the size of 25 passes 24, so the table grows to sixty-four
		// buckets on this put.
		inp.put(pInParamName24,pInParamValue24);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Twenty-six pairs, fifty-five strings. As in the smaller forms, a pair with a null value
	 * still adds its name to the map, mapped to null, so the name is present rather than absent.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18, final String pInParamName19, final String pInParamValue19, final String pInParamName20, final String pInParamValue20, final String pInParamName21, final String pInParamValue21, final String pInParamName22, final String pInParamValue22, final String pInParamName23, final String pInParamValue23, final String pInParamName24, final String pInParamValue24, final String pInParamName25, final String pInParamValue25)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		inp.put(pInParamName19,pInParamValue19);
		inp.put(pInParamName20,pInParamValue20);
		inp.put(pInParamName21,pInParamValue21);
		inp.put(pInParamName22,pInParamValue22);
		inp.put(pInParamName23,pInParamValue23);
		inp.put(pInParamName24,pInParamValue24);
		inp.put(pInParamName25,pInParamValue25);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Twenty-seven pairs, fifty-seven strings. When several pairs share a name, only the last of
	 * them decides the value. For example, if pairs 0, 13 and 26 have the same name, one entry
	 * holds value26, and the map has twenty-five entries.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18, final String pInParamName19, final String pInParamValue19, final String pInParamName20, final String pInParamValue20, final String pInParamName21, final String pInParamValue21, final String pInParamName22, final String pInParamValue22, final String pInParamName23, final String pInParamValue23, final String pInParamName24, final String pInParamValue24, final String pInParamName25, final String pInParamValue25, final String pInParamName26, final String pInParamValue26)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		inp.put(pInParamName19,pInParamValue19);
		inp.put(pInParamName20,pInParamValue20);
		inp.put(pInParamName21,pInParamValue21);
		inp.put(pInParamName22,pInParamValue22);
		inp.put(pInParamName23,pInParamValue23);
		inp.put(pInParamName24,pInParamValue24);
		inp.put(pInParamName25,pInParamValue25);
		inp.put(pInParamName26,pInParamValue26);
		// The map handed on here holds at most twenty-seven entries, fewer when names repeat.
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Twenty-eight pairs, fifty-nine strings. The map passed on is a mutable HashMap that this
	 * method does not touch after the call, and later calls build their own maps, so whatever the
	 * service does with it does not reach later calls.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18, final String pInParamName19, final String pInParamValue19, final String pInParamName20, final String pInParamValue20, final String pInParamName21, final String pInParamValue21, final String pInParamName22, final String pInParamValue22, final String pInParamName23, final String pInParamValue23, final String pInParamName24, final String pInParamValue24, final String pInParamName25, final String pInParamValue25, final String pInParamName26, final String pInParamValue26, final String pInParamName27, final String pInParamValue27)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		inp.put(pInParamName19,pInParamValue19);
		inp.put(pInParamName20,pInParamValue20);
		inp.put(pInParamName21,pInParamValue21);
		inp.put(pInParamName22,pInParamValue22);
		inp.put(pInParamName23,pInParamValue23);
		inp.put(pInParamName24,pInParamValue24);
		inp.put(pInParamName25,pInParamValue25);
		inp.put(pInParamName26,pInParamValue26);
		inp.put(pInParamName27,pInParamValue27);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Twenty-nine pairs, sixty-one strings. Like every form, it returns the helper's string
	 * unchanged, so the caller gets the toString of the chosen output with nothing trimmed or
	 * reformatted here.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18, final String pInParamName19, final String pInParamValue19, final String pInParamName20, final String pInParamValue20, final String pInParamName21, final String pInParamValue21, final String pInParamName22, final String pInParamValue22, final String pInParamName23, final String pInParamValue23, final String pInParamName24, final String pInParamValue24, final String pInParamName25, final String pInParamValue25, final String pInParamName26, final String pInParamValue26, final String pInParamName27, final String pInParamValue27, final String pInParamName28, final String pInParamValue28)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		inp.put(pInParamName19,pInParamValue19);
		inp.put(pInParamName20,pInParamValue20);
		inp.put(pInParamName21,pInParamValue21);
		inp.put(pInParamName22,pInParamValue22);
		inp.put(pInParamName23,pInParamValue23);
		inp.put(pInParamName24,pInParamValue24);
		inp.put(pInParamName25,pInParamValue25);
		inp.put(pInParamName26,pInParamValue26);
		inp.put(pInParamName27,pInParamValue27);
		// Put for pair 28. As with every put, if the name is already in the map, it keeps its
		// single entry and only the value changes.
		inp.put(pInParamName28,pInParamValue28);
		return executeJob(pJobName, pOutParam, inp);
	}
	/**
	 * Thirty pairs, sixty-three strings, the largest form; a call with more pairs matches no
	 * method. Supporting thirty-one pairs would take a new method with sixty-five String
	 * parameters built the same way, with pOutType kept third so that the 3 + 2n rule still
	 * selects the right form.
	 */
	public static String executeJob(final String pJobName, final String pOutParam, final String pOutType, final String pInParamName0, final String pInParamValue0, final String pInParamName1, final String pInParamValue1, final String pInParamName2, final String pInParamValue2, final String pInParamName3, final String pInParamValue3, final String pInParamName4, final String pInParamValue4, final String pInParamName5, final String pInParamValue5, final String pInParamName6, final String pInParamValue6, final String pInParamName7, final String pInParamValue7, final String pInParamName8, final String pInParamValue8, final String pInParamName9, final String pInParamValue9, final String pInParamName10, final String pInParamValue10, final String pInParamName11, final String pInParamValue11, final String pInParamName12, final String pInParamValue12, final String pInParamName13, final String pInParamValue13, final String pInParamName14, final String pInParamValue14, final String pInParamName15, final String pInParamValue15, final String pInParamName16, final String pInParamValue16, final String pInParamName17, final String pInParamValue17, final String pInParamName18, final String pInParamValue18, final String pInParamName19, final String pInParamValue19, final String pInParamName20, final String pInParamValue20, final String pInParamName21, final String pInParamValue21, final String pInParamName22, final String pInParamValue22, final String pInParamName23, final String pInParamValue23, final String pInParamName24, final String pInParamValue24, final String pInParamName25, final String pInParamValue25, final String pInParamName26, final String pInParamValue26, final String pInParamName27, final String pInParamValue27, final String pInParamName28, final String pInParamValue28, final String pInParamName29, final String pInParamValue29)
	{
		final Map<String, String> inp = new HashMap<>();
		inp.put(pInParamName0,pInParamValue0);
		inp.put(pInParamName1,pInParamValue1);
		inp.put(pInParamName2,pInParamValue2);
		inp.put(pInParamName3,pInParamValue3);
		inp.put(pInParamName4,pInParamValue4);
		inp.put(pInParamName5,pInParamValue5);
		inp.put(pInParamName6,pInParamValue6);
		inp.put(pInParamName7,pInParamValue7);
		inp.put(pInParamName8,pInParamValue8);
		inp.put(pInParamName9,pInParamValue9);
		inp.put(pInParamName10,pInParamValue10);
		inp.put(pInParamName11,pInParamValue11);
		inp.put(pInParamName12,pInParamValue12);
		inp.put(pInParamName13,pInParamValue13);
		inp.put(pInParamName14,pInParamValue14);
		inp.put(pInParamName15,pInParamValue15);
		inp.put(pInParamName16,pInParamValue16);
		inp.put(pInParamName17,pInParamValue17);
		inp.put(pInParamName18,pInParamValue18);
		inp.put(pInParamName19,pInParamValue19);
		inp.put(pInParamName20,pInParamValue20);
		inp.put(pInParamName21,pInParamValue21);
		inp.put(pInParamName22,pInParamValue22);
		inp.put(pInParamName23,pInParamValue23);
		inp.put(pInParamName24,pInParamValue24);
		inp.put(pInParamName25,pInParamValue25);
		inp.put(pInParamName26,pInParamValue26);
		inp.put(pInParamName27,pInParamValue27);
		inp.put(pInParamName28,pInParamValue28);
		// Last of the thirty puts. The map holds at most thirty entries, fewer when names repeat.
		inp.put(pInParamName29,pInParamValue29);
		// Only exit of the largest form: it returns the helper's string for pOutParam, or lets
		// through any exception the helper throws.
		return executeJob(pJobName, pOutParam, inp);
	}
}
