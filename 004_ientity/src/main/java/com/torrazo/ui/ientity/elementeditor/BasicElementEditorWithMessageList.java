/*
 * Wraps the base element editor's component in a panel with a short scrolling list of messages
 * below it. Callers pass IMessage lists to setMessages, which runs on the event thread, sorts the
 * messages by severity, converts each to a LogRecord, keeps the ones the current filter accepts
 * and refills the shared list model. The list draws each record with the display formatter and
 * copies selected records with the copy formatter; both are read when getComponent builds the
 * list.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.ui.components.IMessageIconProvider;
import com.torrazo.ui.components.LogMessageListTransferHandler;
import com.torrazo.ui.components.LogRecordListCellRenderer;
import com.torrazo.ui.ientity.messages.BasicMessageFilter;
import com.torrazo.ui.ientity.messages.BasicMessageFormatter;
import com.torrazo.ui.ientity.messages.MessageIconProvider;
import com.torrazo.ui.ientity.messages.MessageLoggerAdapter;
import com.torrazo.ui.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BasicElementEditorWithMessageList extends BasicElementEditor
{
	/**
	 * Decides which converted records reach the list; when it is null, setMessages empties the
	 * list and adds nothing.
	 */
	private Filter filter;
	private Formatter displayFormatter;
	private Formatter copyFormatter;
	private Icon icon;

	public BasicElementEditorWithMessageList(IElement element, VisibilityMode visibilityMode, Icon icon,
			boolean showDebugMessages, boolean useValueStringEditor)
	{
		super(element, visibilityMode,useValueStringEditor);
		this.icon = icon;
		
		// The display formatter is built with true and the copy formatter with false, so shown
		// text and copied text are formatted differently.
		displayFormatter = new BasicMessageFormatter(true);
		copyFormatter = new BasicMessageFormatter(false);
		
		// The debug flag goes only to the filter, so debug messages are kept or dropped each time
		// setMessages runs.
		filter=new BasicMessageFilter(showDebugMessages);
		
	}

	@Override
	protected Icon getIcon()
	{
		// An icon from the base class wins; the icon given to the constructor is used only when
		// that returns null.
		Icon classIcon = super.getIcon();
		if(classIcon != null) return classIcon;
		return icon;
	}
	
	/**
	 * One model is shared by every list that getComponent creates, so setMessages updates all of
	 * them.
	 */
	private DefaultListModel listModel = new DefaultListModel();
	
	public JComponent getComponent()
	{
		JComponent comp = super.getComponent();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(comp, BorderLayout.CENTER);
		IMessageIconProvider iconProvider = new MessageIconProvider();
		JList messageList = new JList(listModel);
		// The formatters are passed in here, so setting a formatter later only affects lists built
		// by a later call.
		messageList.setCellRenderer(new LogRecordListCellRenderer(iconProvider, getDisplayFormatter()));
		messageList.setTransferHandler(new LogMessageListTransferHandler(getCopyFormatter()));
		UiUtils.addDragSelectionListener(messageList);
		// Four rows set the list's preferred height; further messages scroll.
		messageList.setVisibleRowCount(4);
		final JScrollPane scrollPane = new JScrollPane(messageList);
		// An empty margin of 5 pixels on top and 2 on each side sits outside the scroll pane's own
		// border.
		scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 2, 0, 2), scrollPane.getBorder()));
		panel.add(scrollPane, BorderLayout.SOUTH);
		return panel;
	}

	protected DefaultListModel getListModel()
	{
		return listModel;
	}

	public Formatter getDisplayFormatter()
	{
		return displayFormatter;
	}

	public void setDisplayFormatter(Formatter formatter)
	{
		displayFormatter = formatter;
	}

	public Formatter getCopyFormatter()
	{
		return copyFormatter;
	}

	public void setCopyFormatter(Formatter formatter)
	{
		this.copyFormatter = formatter;
	}

	public Filter getFilter()
	{
		return filter;
	}

	public void setFilter(Filter filter)
	{
		this.filter = filter;
	}
	
	protected void setMessages(final List<IMessage> messages)
	{
		// Deferred to the event thread because it changes a model a Swing list observes; the
		// caller's list is read at that later time.
		EventQueue.invokeLater(new Runnable() {
        
        	public void run() {
		// Sorts the caller's list in place, highest severity first: with o1 at 800 and o2 at 1000
		// the result is 1000 - 800 = 200, so the 1000 message is placed first.
		Collections.sort(messages, new Comparator<IMessage>()
		{
			public int compare(IMessage o1, IMessage o2)
			{
				return o2.getLevel().getSeverity() - o1.getLevel().getSeverity();
			}

		});
		
		// Clearing first makes each call replace the shown messages rather than add to them.
		getListModel().clear();
		for (IMessage message : messages)
		{
			LogRecord record =MessageLoggerAdapter.createLogRecord(message,false);
			if(getFilter() != null && getFilter().isLoggable(record))
				getListModel().addElement(record);
		}
        	}
        });
		
	}

}
