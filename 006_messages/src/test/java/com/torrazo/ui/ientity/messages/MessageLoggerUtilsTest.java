/*
 * Tests the text MessageLoggerUtils builds for a message: "Level: subject: problem suggestion",
 * optionally without the level prefix, as HTML or as tag-stripped plain text. The subject may come
 * from a module, a connection point, a connection, a missing connection point, a display name or
 * the message's object name. The static message helper is also used by the other tests of this
 * package.
 */
package com.torrazo.ui.ientity.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.sopcmodel.beanelement.MissingConnectionPoint;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;
import com.torrazo.stubs.StubConnection;
import com.torrazo.stubs.StubConnectionPoint;
import com.torrazo.stubs.StubMessage;
import com.torrazo.stubs.StubModule;

import org.junit.jupiter.api.Test;

class MessageLoggerUtilsTest
{
  /**
   * Instance fields are rebuilt for each test under JUnit's default per-method lifecycle, so the
   * extensions added to clk in one test do not reach the others.
   */
  private final StubModule cpu = new StubModule("cpu");
  private final StubConnectionPoint clk = cpu.addConnectionPoint("clk", "clock", false);

  /**
   * Builds a message with a null message id; the id is what marks generation progress, so these
   * messages get the usual prefix.
   */
  static IMessage message(EMessageLevel level, String problem, String suggestion, Object object, String objectName)
  {
    return new StubMessage(level, null, problem, suggestion, object, objectName);
  }

  @Test
  void describesModuleMessageWithLevelAndSuggestionAsHtmlOrPlainText()
  {
    IMessage m = message(EMessageLevel.Warning, "Clock <b>too</b> slow.", "Raise it.", cpu, null);
    assertEquals("<html>Warning: cpu: Clock <b>too</b> slow. Raise it.", MessageLoggerUtils.formatErrorMessage(m, true));
    assertEquals("Warning: cpu: Clock too slow. Raise it.", MessageLoggerUtils.formatErrorMessage(m, false));
    // The third argument false drops the "Warning: " prefix and keeps the subject.
    assertEquals("cpu: Clock too slow. Raise it.", MessageLoggerUtils.formatErrorMessage(m, false, false));
  }

  @Test
  void describesConnectionPointsConnectionsAndMissingPoints()
  {
    StubConnectionPoint s1 = new StubModule("ram").addConnectionPoint("s1", "avalon", false);
    IMessage m = message(EMessageLevel.Error, "Unconnected.", null, clk, null);
    assertEquals("Error: cpu.clk: Unconnected.", MessageLoggerUtils.formatErrorMessage(m, false));
    // With its second flag false, formatConnectionPointErrorMessage names the point without its
    // module: "clk" rather than "cpu.clk".
    assertEquals("clk: Unconnected.", MessageLoggerUtils.formatConnectionPointErrorMessage(m, false, false));
    assertEquals("cpu.clk to ram.s1: Bad.", MessageLoggerUtils.formatErrorMessage(
        message(EMessageLevel.Error, "Bad.", null, new StubConnection(clk, s1), null), false, false));
    // A connection with no start point shows "(none)" in its place.
    assertEquals("(none) to ram.s1", MessageLoggerUtils.getConnectionDescription(new StubConnection(null, s1)));
    assertEquals("gone.s1", MessageLoggerUtils.getConnectionPointDescription(new MissingConnectionPoint("gone", "s1")));
    // A missing connection point with a null module name still keeps the dot: ".s1".
    assertEquals(".s1", MessageLoggerUtils.getConnectionPointDescription(new MissingConnectionPoint(null, "s1")));
  }

  @Test
  void namesTheSubjectFromObjectNameWhenThereIsNoKnownObject()
  {
    // An empty suggestion adds nothing, and with no object the object name "x" alone is the
    // subject.
    assertEquals("Info: x: Note.", MessageLoggerUtils.formatErrorMessage(message(EMessageLevel.Info, "Note.", "", null, "x"), false));
    // No subject at all: no leading empty subject.
    assertEquals("Info: Note.", MessageLoggerUtils.formatErrorMessage(message(EMessageLevel.Info, "Note.", null, null, null), false));
    // A value that is not a model element is shown after its object name, "bit 5"; with no name,
    // its toString alone is the subject, "thing".
    assertEquals("bit 5: Note.", MessageLoggerUtils.formatErrorMessage(message(EMessageLevel.Info, "Note.", null, 5, "bit"), false, false));
    assertEquals("thing: Note.", MessageLoggerUtils.formatErrorMessage(message(EMessageLevel.Info, "Note.", null, new StringBuilder("thing"), null), false, false));
  }

  @Test
  void showsGenerationProgressAsItIs()
  {
    // Progress marked GenerationRelated drops the prefix, subject and suggestion, so "ignored"
    // never shows.
    IMessage m = new StubMessage(EMessageLevel.Progress, EMessageID.GenerationRelated, "Step <i>2</i>", "ignored", cpu, null);
    assertEquals("<html>Step <i>2</i>", MessageLoggerUtils.formatErrorMessage(m, true));
    assertEquals("Step 2", MessageLoggerUtils.formatErrorMessage(m, false));
    // Progress that is not about generation gets the usual prefix.
    assertEquals("Progress: cpu: Step 2", MessageLoggerUtils.formatErrorMessage(message(EMessageLevel.Progress, "Step 2", null, cpu, null), false));
  }

  @Test
  void plainTextDecodesEntitiesAfterRemovingTagsAndHtmlIsNotWrappedTwice()
  {
    // Entities are decoded after tag removal, so "&lt;b&gt;" survives as a literal "<b>",
    // "&amp;lt;" decodes once to "&lt;", and "&nbsp;" becomes a space.
    IMessage m = message(EMessageLevel.Info, "&lt;b&gt; &amp;lt; a&nbsp;b", null, null, null);
    assertEquals("Info: <b> &lt; a b", MessageLoggerUtils.formatErrorMessage(m, false));
    IMessage html = message(EMessageLevel.Info, "<html>x</html>", null, null, null);
    // Text that already starts with "<html>" gets no second prefix.
    assertEquals("<html>x</html>", MessageLoggerUtils.formatErrorMessage(html, false, true));
  }

  @Test
  void usesTheDisplayNameOnlyWhenItIsNotEmpty()
  {
    clk.addExtension(IDisplayDetails.class, details("Clock input"));
    assertEquals("cpu.Clock input", MessageLoggerUtils.getConnectionPointDescription(clk));
    // An empty display name falls back to the element's name.
    clk.addExtension(IDisplayDetails.class, details(""));
    assertEquals("clk", MessageLoggerUtils.getElementDisplayName(clk));
  }

  private static IDisplayDetails details(String displayName)
  {
    return new IDisplayDetails()
    {
      public String getDescription()
      {
        return null;
      }

      public String getDisplayName()
      {
        return displayName;
      }
    };
  }
}
