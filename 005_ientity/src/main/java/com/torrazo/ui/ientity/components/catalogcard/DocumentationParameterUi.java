/*
 * Builds an editor for an element's DOCUMENTATION value: a title and URL table with add and remove
 * buttons below it. The table model gets its rows from the element's IDocumentUrl array, and both
 * buttons write a whole new array back through setValue instead of changing table rows themselves.
 * update() asks the model to rebuild from the element. getComponents must run first, because it
 * creates the table and model that update and the listeners use. After a write, row selection is
 * deferred two event-queue turns so that it happens after the table refresh.
 */
package com.torrazo.ui.ientity.components.catalogcard;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo.IDocumentUrl.EDocType;
import com.torrazo.sopcmodel.util.DocumentUrl;
import com.torrazo.ui.components.columntable.TableColumnInfo;
import com.torrazo.ui.components.columntable.listtable.ListColumnTable;
import com.torrazo.ui.components.columntable.listtable.ListTableColumnInfo;
import com.torrazo.ui.components.columntable.listtable.ListTableModel;
import com.torrazo.ui.ientity.elementeditor.IParameterUi;
import com.torrazo.ui.util.UiUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * A parameter user interface for editing documentation entries.
 */
public class DocumentationParameterUi implements IParameterUi 
{
	private IElement element;
	private ListColumnTable<DocumentUrl> table;
	/**
	 * Assigned only in getComponents; update dereferences it, so calling update before
	 * getComponents fails with a null model.
	 */
	private ListTableModel<DocumentUrl> model;
	
	/**
	 * Creates the documentation editor for the given element.
	 * 
	 * @param element the element whose documentation entries are edited
	 */
	public DocumentationParameterUi(IElement element)
	{
		this.element = element;
	}

	@Override
	public List<JComponent> getComponents() 
	{
		// Starts empty; the overridden createTableEntries below is what fills the table with the
		// element's entries.
		List<DocumentUrl> documents = new ArrayList<DocumentUrl>();
		List<TableColumnInfo<List<DocumentUrl>, DocumentUrl>> infos 
				= new ArrayList<TableColumnInfo<List<DocumentUrl>, DocumentUrl>>();
		infos.add(new ListTableColumnInfo<DocumentUrl>(
				"title",
				CatalogCardStrings.DOCUMENT_TITLE.toString(),
				125,
				true,
				null,
				new TitleDataWrangler(element)));
		
		infos.add(new ListTableColumnInfo<DocumentUrl>(
				"url",
				CatalogCardStrings.DOCUMENT_URL.toString(),
				250,
				true,
				null,
				new UrlDataWrangler(element)));
		
		model = new ListTableModel<DocumentUrl>(documents, infos)
			{
				@Override
				protected List<DocumentUrl> createTableEntries() 
				{
					List<DocumentUrl> entries = new ArrayList<DocumentUrl>();
					
					// Each stored IDocumentUrl is copied into a new DocumentUrl, so the table
					// holds its own objects; a null value from the element would throw in this
					// loop.
					IDocumentUrl[] values =
							DocumentationParameterUi.this.element.getValue(
									CatalogCardField.DOCUMENTATION.name (),
									IDocumentUrl[].class);
					for (IDocumentUrl entry : values)
					{
						DocumentUrl docUrl = new DocumentUrl(
								entry.getTitle(),
								entry.getUrl(),
								entry.getType());
						entries.add(docUrl);
					}
					return entries;
				}
				
			};
		table = new ListColumnTable<DocumentUrl>(model);
		table.setName("document_table");
		Dimension size = table.getPreferredSize ();
		// Keeps the preferred width but sizes the view to five rows plus 2 pixels, e.g. a 16-pixel
		// row height gives 82.
		size.height = table.getRowHeight() * 5 + 2;
		
		JScrollPane scrollpane = new JScrollPane(table);
		scrollpane.setPreferredSize(size);
 			
		List<JComponent> components = new ArrayList<JComponent>();

		JPanel panel = new JPanel(new MigLayout ("wrap,insets 0"));
        panel.add(scrollpane);
		
       	JButton add = new JButton(
				CatalogCardStrings.ADD_DOCUMENT.toString());
		add.setName("add_document");
		add.addActionListener (new ActionListener ()
		{
			public void actionPerformed(ActionEvent e)
			{
				IDocumentUrl[] values =
						element.getValue(
								CatalogCardField.DOCUMENTATION.name (),
								IDocumentUrl[].class);
				
				// Appends one default datasheet entry: a 3-entry array becomes length 4 with the
				// new entry at index 3, which is the row selected below.
				IDocumentUrl[] updatedValues = Arrays.copyOf(values, values.length + 1);
				updatedValues[updatedValues.length - 1] = new DocumentUrl(
						CatalogCardStrings.DEFAULT_TITLE.toString(),
						CatalogCardStrings.DEFAULT_URL.toString(),
						EDocType.DATASHEET);
				element.setValue(
						CatalogCardField.DOCUMENTATION.name(),
						updatedValues);
				
				final int addedRow = updatedValues.length - 1;
				
				// force the table to be updated FIRST
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						// wait for the update to occur first
						EventQueue.invokeLater(new Runnable() 
						{
							public void run()
							{
								UiUtils.selectAndScrollToTableRow(
										table, addedRow);
							}
						});
					}
				});
			}
		});
		
		
		final JButton remove = new JButton(
				CatalogCardStrings.REMOVE_DOCUMENT.toString());
		remove.setName("remove_document");
		remove.setEnabled(false);
		remove.addActionListener (new ActionListener ()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Removes from the model's live entry list from the highest index down, so earlier
				// removals don't shift later indices; selected rows {3, 1} are sorted to {1, 3},
				// then 3 and 1 are removed.
				List<DocumentUrl> entries = table.getColumnTableModel().getTableEntries();
				int[] selectedRows = table.getSelectedRows();
				Arrays.sort(selectedRows);
				for (int i = selectedRows.length - 1; i >= 0; i--)
				{
					int row = selectedRows[i];
					entries.remove(row);
				}
				// The table still shows the old rows, so this gives the lowest selected old index;
				// it is clamped to the new last row, e.g. removing row 3 of 4 gives 2, and becomes
				// -1 when no rows remain, which skips reselection.
				int row = table.getSelectedRow();
				if (row >= entries.size())
				{
					row = entries.size() - 1;
				}
				// The element value, not the table, is what the model rebuilds from, so the
				// trimmed list must be written back here.
				IDocumentUrl[] updatedValues = entries.toArray (new IDocumentUrl[0]);
				element.setValue(
						CatalogCardField.DOCUMENTATION.name(),
						updatedValues);
				
				final int selectedRow = row;
				
				// force the table to be updated FIRST
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						// wait for the update to occur first
						EventQueue.invokeLater(new Runnable() 
						{
							public void run()
							{
								if (selectedRow != -1)
								{
									UiUtils.selectAndScrollToTableRow(
										table, selectedRow);
								}
							}
						});
					}
				});
			}
		});

	  	UiUtils.setNarrowMargin(add);
	    UiUtils.setNarrowMargin(remove);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Remove stays enabled only while at least one row is selected, matching its
				// disabled start.
				boolean selected = table.getSelectedRow() != -1;
				remove.setEnabled(selected);
			}
		});
		table.addFocusListener(new FocusAdapter () {
			@Override
			public void focusLost(FocusEvent e) {
				// Commits an in-progress cell edit when focus leaves, so a typed title or URL is
				// not left only in the editor. Focus that goes into the table's own cell editor
				// (double-click, F2) has not left; the table commits once it leaves that editor.
				Component opposite = e.getOppositeComponent();
				if (table.isEditing() && (opposite == null || !SwingUtilities.isDescendingFrom(opposite, table))) {
					table.getCellEditor().stopCellEditing();
				}
			}
		});
		// Swing's terminateEditOnFocusLost property also makes JTable stop editing when focus
		// moves to an unrelated component.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
	    // split puts add and remove in one layout cell below the scroll pane.
	    panel.add(add, "split");
	    panel.add(remove);
        
        components.add(panel);
        return components;
	}

	@Override
	public void update() 
	{
		// Discards the current rows and refetches them from the element through
		// createTableEntries.
		model.rebuildTablePlease();
	}
}
