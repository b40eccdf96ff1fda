/*
 * Checks BasicMessageFormatter on hand-built records: a record whose one parameter is an IMessage
 * is formatted from that message, following the HTML and module-name switches of its constructors,
 * and any other record falls back to the record's own toString.
 */
package com.torrazo.ui.ientity.messages;

import static com.torrazo.ui.ientity.messages.MessageLoggerUtilsTest.message;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.stubs.StubModule;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class BasicMessageFormatterTest
{
  @Test
  void formatsRecordCarryingMessageHonouringHtmlAndModuleNameSettings()
  {
    // The record's own text "text" never appears in the expected output, so the formatted line
    // comes from the carried message alone.
    LogRecord record = new LogRecord(Level.SEVERE, "text");
    // The subject is connection point clk of module cpu, so the full subject reads "cpu.clk"; a
    // false second constructor flag drops the module name, leaving "clk".
    record.setParameters(new Object[] { message(EMessageLevel.Error, "Too <b>fast</b>.", null,
        new StubModule("cpu").addConnectionPoint("clk", "clock", false), null) });
    assertEquals("<html>Error: cpu.clk: Too <b>fast</b>.", new BasicMessageFormatter().format(record));
    assertEquals("Error: cpu.clk: Too fast.", new BasicMessageFormatter(false).format(record));
    assertEquals("Error: clk: Too fast.", new BasicMessageFormatter(false, false).format(record));
  }

  @Test
  void fallsBackToRecordToStringForOtherRecords()
  {
    LogRecord plain = new LogRecord(Level.INFO, "text");
    assertEquals(plain.toString(), new BasicMessageFormatter().format(plain));
    LogRecord two = new LogRecord(Level.INFO, "text");
    // Two parameters, even with a message first, do not count as a carried message, so toString is
    // used.
    two.setParameters(new Object[] { message(EMessageLevel.Info, "p", null, null, null), "x" });
    assertEquals(two.toString(), new BasicMessageFormatter().format(two));
    plain.setParameters(new Object[] { "not a message" });
    assertEquals(plain.toString(), new BasicMessageFormatter().format(plain));
  }
}
