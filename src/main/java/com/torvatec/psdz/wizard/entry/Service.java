/*
 * Turns a pair of log entries into a timed diagnostic service call. The start entry supplies only
 * its timestamp. The end entry supplies the end time, the link, service name and description
 * parsed from its extended message, and the text that the error checks search. Each is* predicate
 * is a plain substring test on that text, so several can be true for one call. toString and toCsv
 * render the parsed fields for reports, and getInterval reduces the call to its bare time span.
 */
package com.torvatec.psdz.wizard.entry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Service extends SimpleInterval
{
  private static final String P2_TIMEOUT = "TIMEOUTP2CAN";

  private static final String T2_TIMEOUT = "TIMEOUTT2";

  private static final String VCI = "VCI-specific error occured";

  private static final String INVALID_KEY = "invalidKey";

  private static final String SEC_ACC_DENIED = "securityAccessDenied";

  private static final String NOT_SUPPORTED = "serviceNotSupportedInActiveSession";

  private static final String REQUESTOOR = "requestOutOfRange";

  private static final String GPD_UNKNOWN = "GPD responses unknown message";

  private static final String CONDITIONS = "conditionsNotCorrect";

  private static final String INTERNAL = "internal error";

  private static final String NO_MATCHING_RESP = "No matching response in ODX file found";

  /**
   * Group 1 is the link, group 2 the service name, and group 3 the description. The description
   * stops at the first character that is not a word character, parenthesis or space, and DOTALL
   * lets the trailing .* swallow later lines. For example '***** Link: L1, Service: ReadX - Read
   * data (all), more' gives L1, ReadX and 'Read data (all)'.
   */
  private static final Pattern SERVICE_PATTERN = Pattern.compile("\\*\\*\\*\\*\\* Link: (\\w*), Service: (\\w*) - ([\\w\\(\\) ]*).*",
      Pattern.DOTALL);

  private String description;

  private String link;

  private String text;

  public Service()
  {
    super();
  }

  /**
   * Throws IllegalStateException when the end entry's extended message does not fit
   * SERVICE_PATTERN, so the end entry must carry that header; the start entry contributes nothing
   * but its timestamp.
   */
  public Service(PSdZEntry start, PSdZEntry end)
  {
    setStart(start.getTimestamp());
    setEnd(end.getTimestamp());
    String message = end.getExtMessage();
    Matcher matcher = SERVICE_PATTERN.matcher(message);
    if (!matcher.matches())
    {
      throw new IllegalStateException("no link found in service log: " + message);
    }
    link = matcher.group(1);
    setName(matcher.group(2));
    description = matcher.group(3);

    text = end.getText();
  }

  /**
   * Only the two-entry constructor sets text, so these checks rely on an instance built that way;
   * each looks for its marker anywhere in the text, case-sensitively.
   */
  public boolean isNoMatchingResponse()
  {
    return text.contains(NO_MATCHING_RESP);
  }

  public boolean isP2Timeout()
  {
    return text.contains(P2_TIMEOUT);
  }

  public boolean isRequestOutOfRange()
  {
    return text.contains(REQUESTOOR);
  }

  public boolean isT2Timeout()
  {
    return text.contains(T2_TIMEOUT);
  }

  public boolean isVciError()
  {
    return text.contains(VCI);
  }

  public boolean isConditionsNotCorrect()
  {
    return text.contains(CONDITIONS);
  }

  public boolean isInternalError()
  {
    return text.contains(INTERNAL);
  }

  public boolean isGpdUnknown()
  {
    return text.contains(GPD_UNKNOWN);
  }

  public boolean isInvalidKey()
  {
    return text.contains(INVALID_KEY);
  }

  public boolean isSecAccessDenied()
  {
    return text.contains(SEC_ACC_DENIED);
  }

  public boolean isNotSupported()
  {
    return text.contains(NOT_SUPPORTED);
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getLink()
  {
    return link;
  }

  public void setLink(String link)
  {
    this.link = link;
  }

  @Override
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("Service[");
    buffer.append("start=").append(HHMMSSSSS.format(getStart())).append(", ");
    buffer.append("end=").append(HHMMSSSSS.format(getEnd())).append(", ");
    buffer.append("duration=").append(getDuration()).append(", ");
    buffer.append("name=").append(getName()).append(", ");
    buffer.append("link=").append(link).append(", ");
    buffer.append("description=").append(description).append("]");

    return buffer.toString();
  }

  @Override
  public String toCsv()
  {
    // Columns are start;end;duration;name;link;description, with no trailing separator unlike the
    // inherited form, and times use the shared HH:mm:ss,SSS format.
    StringBuffer buffer = new StringBuffer();
    buffer.append(HHMMSSSSS.format(getStart())).append(";");
    buffer.append(HHMMSSSSS.format(getEnd())).append(";");
    buffer.append(getDuration()).append(";");
    buffer.append(getName()).append(";");
    buffer.append(link).append(";");
    buffer.append(description);
    return buffer.toString();
  }

  /**
   * Returns a fresh unnamed SimpleInterval, so changing or merging it leaves this service
   * untouched.
   */
  public Interval getInterval()
  {
    return new SimpleInterval(getStart(), getEnd());
  }

}
