package com.torrazo.ui.app.base;

import com.torrazo.ui.app.IEditor;
import com.torrazo.ui.app.IEditorExtension;
import com.torrazo.ui.app.IEditorTask;
import com.torrazo.ui.app.IEditorTool;
import com.torrazo.ui.app.IUndoableEditExecutor;
import com.torrazo.ui.app.UndoableCommandEdit;
import com.torrazo.ui.components.IMessageIconProvider;
import com.torrazo.ui.util.UiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.logging.Filter;
import java.util.logging.Formatter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * BasicEditor is designed so that tools may be plugged in and 
 * the editor window overall aggregates the menus of the tools.
 * 
 * Editor also aggregates undo/redo behavior for tool's UndoableCommandEdits
 * 
 * BasicEditor can manage tool duplicate menu actions -- there is no
 * uniqueness requirement on menus or menu items. Menu items are aggregated by a menu's
 * text.
 * 
 * Editor is generic for a "model" that tools will edit, and it gives each tool that model after
 * new tools are added; and as the model changes.  
 * 
 * Also, BasicEditor runs
 * one editor task at a time, using an {@link EditorTaskRunner}.
 * 
 * BasicEditor does not attempt to interpret the meaning of tools, it just generally manages them.
 */
public class BasicEditor<T> extends ObjectWithPropertyChangeListener implements IEditor<T>,
 EditorAction.IEditorWithActions, EditorTaskRunner.ITaskListener, IUndoableEditExecutor {
	private T model;
	private ArrayList<IEditorTool<T>> tools;

	private JComponent component;
	private JRootPane rootPane;

	
	public BasicEditor(T model) {
		// The list must exist before setModel, which iterates over the tools.
		this.tools = new ArrayList<IEditorTool<T>>();
		setModel(model);
	}

	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditor#setModel(java.lang.Object)
	 */
	@Override
	public void setModel(T model) {
		T oldModel = this.model;
		this.model = model;
		// Tools get the new model before listeners are notified, so listeners see tools already
		// updated.
		for (IEditorTool<T> tool: getTools()) {
			tool.setModel(model);
		}
		fireChange("model", oldModel, this.model);
	}

	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditor#getModel()
	 */
	@Override
	public T getModel() {
		return model;
	}

	public void setRootPane(JRootPane rootPane) {
		this.rootPane = rootPane;
	}

	public JRootPane getRootPane() {
		return rootPane;
	}

	public void setComponent(JComponent component) {
		this.component = component;
	}
	
	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditor#getComponent()
	 */
	@Override
	public JComponent getComponent() {
		return component;
	}

	@Override
	public void start() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Window editorWindow = UiUtils.getWindow(getRootPane());
				if (editorWindow != null) {
					editorWindow.setVisible(true);
				}
			}
		};
		UiUtils.invokeAndWait(r, null);
	}
	
	@Override
	public void addModelChangeListener(PropertyChangeListener l) {
		this.addChangeListener(l);
	}

	/** Add an editor tool so the stage may render it.
	 * 
	 * Although there may be many models, a given stage may operate on one model at a time.
	 * @param tool Must not be null.
	 */
	public void addTool(IEditorTool<T> tool) {
		// The tool is initialized before its menus and actions are read. It joins the list last,
		// so getTools omits it until registration is done.
		tool.initialize(this);

		registerToolMenuItems(tool);

		registerToolActions(tool);
		
		tools.add(tool);
	}

	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IUndoableEditExecutor#executeUndoableEdit(com.torrazo.ui.app.UndoableCommandEdit)
	 */
	@Override
	public void executeUndoableEdit(UndoableCommandEdit edit) {
		// TODO: add information about this edit and which stage triggered it for use in
		// the application log

		Cursor oldCursor = null;
		if (component != null) {
			oldCursor = component.getCursor();
			component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		// The edit enters undo history only after execute returns. The cursor comes back even when
		// it throws.
		try {
			edit.execute();
			// add edit to undo manager
			fireUndoableEditHappened(new UndoableEditEvent(this, edit));
		} finally {
			if (component != null) {
				component.setCursor(oldCursor);
			}
		}
	}
	
	/**
	 * fires the undoable edit event. You can override this implementation to insert debugging, etc. Override
	 * must call super.fireUndoableEditHappened(e) and can do pre or post activities around that call.
	 */
	protected void fireUndoableEditHappened(UndoableEditEvent e) {
		this.editListener.undoableEditHappened(e);
	}
	
	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditor#getTools()
	 */
	@Override
	public List<IEditorTool<T>> getTools() {
		// copy as a defense to allow us to iterate while other threads (UI?) add tools asynchronously
		return new ArrayList<IEditorTool<T>>(this.tools);
	}

	/** Actions registered by the tools, keyed by their "ACTION_ID" value.
	 */
	private Map<String, Action> actionMap = new HashMap<String, Action>();

	/**
	 * Add the menu items from a tool. There is no uniqueness of menu items across tools.
	 * Menus whose text matches an existing menu are merged into it.
	 * @param tool
	 */
	private void registerToolMenuItems(IEditorTool<T> tool) {
		// we're in non-UI tool instantiation that won't know whether it is in batch or GUI mode -- so sure don't 
		// create GUI if we aren't in a GUI!
		if (getRootPane() == null) {
			// Without a root pane, no menus are built, but actions are still registered below.
			return;
		}
		JMenuBar menubar = getRootPane().getJMenuBar();

		// consider allowing per-menu special menu notice handling
		for (JMenu menu: tool.getMenus()) {
			// Menus match by exact, case-sensitive text; the first match wins.
			JMenu existingMenu = findMenu(menubar, menu.getText());
			if (existingMenu == null) {
				// The tool's own menu goes into the bar, so later tools with the same text merge
				// into it.
				menubar.add(menu);
				
				// Special menu listener -- see that class.
				menu.addMenuListener(new ActionMenuListener());
			} else {
				// Items are moved, not copied: adding a Swing component to a new parent takes it
				// from the old one, so the tool's menu ends up empty. getMenuComponents returns an
				// array, so moving items during the loop is allowed.
				addItemsToExistingMenu(existingMenu, menu);
			}
		}
	}

	protected void createDefaultMenus(JMenuBar menubar) { }
	
	/** get or create a menu in the menus passed.
	 * 
	 * @param menuBar
	 * @param menuName
	 * @param mnemonic
	 * @return
	 */
	protected JMenu getMenu(JMenuBar menuBar, String menuName, String mnemonic) {
		for (int i=0; i < menuBar.getMenuCount(); i++) {
			JMenu menu = menuBar.getMenu(i);
			if (menuName.equals(menu.getText())) {
				return menu;
			}
		}
		
		// no such menu found, make one
		JMenu menu = new JMenu(menuName);
		
		// Special menu listener -- see that class.
		menu.addMenuListener(new ActionMenuListener());
		// getKeyStroke returns null for a null or unparsable string, leaving no mnemonic.
		KeyStroke ks = KeyStroke.getKeyStroke(mnemonic);
		if (ks != null) {
			menu.setMnemonic(ks.getKeyCode());
		}
		
		menuBar.add(menu);
		
		return menu;
	}
	
	/**
	 * add items from a menu provided by a tool into a menu.
	 * 
	 * @param existingMenu
	 * @param menu
	 */
	private void addItemsToExistingMenu(JMenu existingMenu, JMenu menu) {
		// add a separator if there are already items in the menu
		if (existingMenu.getItemCount() != 0) {
			// A separator divides the tools' groups: 3 existing items plus 2 new gives 3,
			// separator, 2.
			existingMenu.addSeparator();
		}
		
		for (Component menuComp: menu.getMenuComponents()) {
			existingMenu.add(menuComp);
		}
	}

	void addItemsToExistingMenu(JMenu menu, List<JMenuItem> items) {
		// add a separator if there are already items in the menu
		if (menu.getItemCount() != 0) {
			menu.addSeparator();
		}
		
		for (JMenuItem item: items) {
			menu.add(item);
		}
	}
	

	/** find the named menu
	 * 
	 * @param menuBar
	 * @param menuName
	 * @return
	 */
	JMenu findMenu(JMenuBar menuBar, String menuName) {
		for (int i=0; i < menuBar.getMenuCount(); i++) {
			if (menuName.equals(menuBar.getMenu(i).getText())) {
				return menuBar.getMenu(i);
			}
		}
		
		return null;
	}


	/** Register the tool's actions by their "ACTION_ID" so they can be found with {@link #getAction(String)}.
	 * 
	 * @param tool
	 */
	private void registerToolActions(IEditorTool<T> tool)  {
		// actions without an id can't be registered; report them
		for (Action a: tool.getActions()) {
			// Any object works as id and is keyed by its toString. A later action with the same id
			// replaces the earlier one.
			Object id = a.getValue("ACTION_ID");
			if (id != null) {
				String stringId = id.toString();
				actionMap.put(stringId, a);
			} else {
				String format = BasicEditorStrings.INTERNAL_NO_ACTION_ID.toString();
				String message = MessageFormat.format(format, a.toString());
				// Actions without an id still work in the tool; only getAction cannot find them.
				System.err.println(message);
			}
			
		}
	}
	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditor#getAction(java.lang.String)
	 */
	@Override
	public Action getAction(String id) {
		return this.actionMap.get(id);
	}


	private List<IEditorTask> tasks = new ArrayList<IEditorTask>();
	EditorTaskRunner<T> taskRunner = null;
	
	@Override
	public void runTask(IEditorTask task) {
		// A null taskRunner means idle; the task list is guarded by its own monitor.
		synchronized (tasks) {
			tasks.add(task);
			
			// if we're not running a task, run this one; otherwise, when the currently running task completes
			// it will run the next one, etc., etc.
			if (taskRunner == null) {
				runNextTask();
			}
		}
	}

	private void runNextTask() {
		synchronized (tasks) {
			if (tasks.size() == 0){
				return;
			}
			IEditorTask task = tasks.get(0);
			// Tasks run in FIFO order, oldest first.
			tasks.remove(0);
			
			// The runner is set under the lock before its start is posted. Calls to runTask
			// arriving meanwhile only queue, so at most one runner exists.
			taskRunner = new EditorTaskRunner<T>(this, task, this, 
					this.getMessageIconProvider(),
					this.getMessageFormatter(),
					this.getMessageFilter());

			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					// start the task on the event dispatch thread
					taskRunner.startTask();
				}
			});
			
		}
	}

	/**
	 * just a util to set the enclosing window title
	 * @param s title
	 */
	protected void setTitle(String s) {
		Window w = UiUtils.getWindow(getComponent());
		// Only a JFrame or a JDialog gets a title; any other window, or none, is ignored.
		if (w instanceof JFrame) {
			((JFrame) w).setTitle(s);
		}
		if (w instanceof JDialog) {
			((JDialog) w).setTitle(s);
		}
	}

	/** return the current window title, or "" no title.
	 * 
	 * @return new title
	 */
	protected String getTitle() {
		Window w = UiUtils.getWindow(getComponent());
		if (w instanceof JFrame) {
			return ((JFrame) w).getTitle();
		}
		if (w instanceof JDialog) {
			return ((JDialog) w).getTitle();
		}
		
		return "";
	}

	/**
	 * method that subclasses can override to let the application filter the task messages
	 */
	protected Filter getMessageFilter() {
		return null;
	}
	
	/**
	 * method that subclasses can override to let the application provide an icon per message level
	 */
	protected IMessageIconProvider getMessageIconProvider() {
		return null;
	}
	
	/**
	 * method that subclasses can override to let the application's log formatted per 
	 * application prefs. 
	 */
	protected Formatter getMessageFormatter() {
		return null;
	}
	
	@Override
	public void taskEnded() {
		synchronized (tasks) {
			// Clearing the runner and starting the next task share one lock, so runTask cannot
			// start a second runner in between. The lock is reentrant, so runNextTask may take it
			// again.
			taskRunner = null;
			runNextTask();
		}
	}

	/* (non-Javadoc)
	 * @see com.torrazo.ui.app.IEditor#clearUndoHistory()
	 */
	@Override
	public void clearUndoHistory() {
		// Both actions must refresh, or their menu items stay enabled with stale names.
		getUndoManager().discardAllEdits();
		undoAction.updateUndoState();
		redoAction.updateRedoState();
	}
	
	
	protected UndoManager undoManager = new UndoManager();  // Manages Undo info
	protected UndoAction undoAction = new UndoAction();
    protected RedoAction redoAction = new RedoAction();
    private MyUndoableEditListener editListener = new MyUndoableEditListener();
	
	UndoManager getUndoManager() {
		return undoManager;
	}
	
	public UndoAction getUndoAction() {
		return undoAction;
	}

	public RedoAction getRedoAction() {
		return redoAction;
	}

    // Make an UndoableEditListener. Its undoableEditHappened() method
    // receives the edits executed through this editor,
    // and it tells the UndoManager.
    protected class MyUndoableEditListener
            implements UndoableEditListener {
        /*
         * Messaged when an edit has been executed, the edit is
         * added to undo, an instance of UndoManager.
         */
        public void undoableEditHappened(UndoableEditEvent e) {
            // Adding a new edit after an undo drops the redoable edits, so both actions refresh.
            getUndoManager().addEdit(e.getEdit());
            getUndoAction().updateUndoState();
            getRedoAction().updateRedoState();
        }
    }


    // This is the undo action itself.
    class UndoAction extends AbstractAction {
        public UndoAction() {
            super(BasicEditorStrings.UNDO.toString());
            setEnabled(false);
        	putValue(Action.ACCELERATOR_KEY, 
        			KeyStroke.getKeyStroke(BasicEditorStrings.UNDO_ACCELERATOR_KEY.toString()));
            KeyStroke ks = KeyStroke.getKeyStroke(BasicEditorStrings.UNDO_MNEMONIC.toString());
            if (ks != null) {
            	putValue(Action.MNEMONIC_KEY, ks.getKeyCode());
            }
        }

        public void actionPerformed(ActionEvent e) {
            try {
                // A failed undo is printed, and the action states are refreshed anyway.
                getUndoManager().undo();
            } catch (CannotUndoException ex) {
				String format = BasicEditorStrings.INTERNAL_CANT_UNDO.toString();
				String message = MessageFormat.format(format, ex.toString());
                System.out.println(message);
                ex.printStackTrace();
            }
            updateUndoState();
            // An undo changes what can be redone, so the redo action refreshes too.
            getRedoAction().updateRedoState();
        }

        protected void updateUndoState() {
            if (getUndoManager().canUndo()) {
                setEnabled(true);
                // The name shows the next edit that undo would revert, and falls back to the plain
                // label when there is none.
                putValue(Action.NAME, getUndoManager().getUndoPresentationName());
            } else {
                setEnabled(false);
                putValue(Action.NAME, BasicEditorStrings.UNDO.toString());
            }
        }
    }

    // This is the redo action itself.
    class RedoAction extends AbstractAction {
        public RedoAction() {
            super(BasicEditorStrings.REDO.toString());
            setEnabled(false);
        	putValue(Action.ACCELERATOR_KEY, 
        			KeyStroke.getKeyStroke(BasicEditorStrings.REDO_ACCELERATOR_KEY.toString()));
            KeyStroke ks = KeyStroke.getKeyStroke(BasicEditorStrings.REDO_MNEMONIC.toString());
            if (ks != null) {
            	putValue(Action.MNEMONIC_KEY, ks.getKeyCode());
            }
        }

        public void actionPerformed(ActionEvent e) {
            try {
                getUndoManager().redo();
            } catch (CannotRedoException ex) {
				String format = BasicEditorStrings.INTERNAL_CANT_REDO.toString();
				String message = MessageFormat.format(format, ex.toString());
                System.out.println(message);
                ex.printStackTrace();
            }
            updateRedoState();
            getUndoAction().updateUndoState();
        }

        protected void updateRedoState() {
        	boolean redoable = getUndoManager().canRedo();
            if (redoable) {
                setEnabled(true);
                // The name shows the next edit that redo would apply.
                putValue(Action.NAME, getUndoManager().getRedoPresentationName());
            } else {
                setEnabled(false);
                putValue(Action.NAME, BasicEditorStrings.REDO.toString());
            }
        }
    }

    
    public void addExtension(final IEditorExtension extension) {
    	// add the menus to the UI
		EventQueue.invokeLater(new Runnable() { 
			@Override
			public void run() {
				// get the menu items we'll add
				Map<String, List<JMenuItem>> additions = extension.getMenuItems(getExtensionModel());
				if (additions == null) {
					return;
				}
				JMenuBar menuBar = getRootPane().getJMenuBar();
				for (String menuName: additions.keySet()) {
					JMenu menu = findMenu(menuBar, menuName);
					if (menu == null) {
						menu = new JMenu(menuName);
						// New menus are inserted before the current last menu. Example: [File,
						// Edit, Help] plus "Tools" gives [File, Edit, Tools, Help]. The bar must
						// already hold at least one menu.
						JMenu lastmenu = menuBar.getMenu(menuBar.getMenuCount() - 1);
						menuBar.remove(menuBar.getMenuCount() - 1);
						menuBar.add(menu);
						
						// add back the help menu (or similar -- just assume
						// it is last for now)
						menuBar.add(lastmenu);
					}
					
					List<JMenuItem> items = additions.get(menuName);
					// Items go after a separator if the menu already has items.
					addItemsToExistingMenu(menu, items);
				}
				menuBar.revalidate();
			}
		});
    }

    public void removeExtension(final IEditorExtension extension) {
		EventQueue.invokeLater(new Runnable() { 
			@Override
			public void run() {
				JMenuBar menuBar = getRootPane().getJMenuBar();

				// Removal matches items by identity, so the extension must return the same
				// JMenuItem instances it returned when it was added. New instances would not be
				// found.
				Map<String, List<JMenuItem>> additions = extension.getMenuItems(getExtensionModel());

				// if there are no additions then we can't remove anything
				if (additions == null) {
					return;
				}

				for (String menuName: additions.keySet()) {
					JMenu menu = findMenu(menuBar, menuName);
					List<JMenuItem> items = additions.get(menuName);
					removeItemsFromMenu(menu, items);
					// strip out empty menus (e.g. "third party" would need to go)
					if (menu.getItemCount() == 0) {
						// A menu left empty is taken out of the bar.
						menuBar.remove(menu);
					}
				}
				menuBar.revalidate();
			}
		});
	}

    /** Find matching menu items in a menu, remove them and the preceding item * only if * it is a separator.
     * 
     * @param menu
     * @param items
     */
    void removeItemsFromMenu(JMenu menu, List<JMenuItem> items) {
		for (JMenuItem item: items) {
			for (int i=0; i < menu.getMenuComponentCount(); i++) {
				Component c = menu.getMenuComponent(i);
				if (item == c) {
					// After removing index i, the separator at i-1 that addItemsToExistingMenu put
					// before the group goes too. Example: [A, sep, X] minus X gives [A, sep], then
					// [A].
					menu.remove(i);
					if (i > 0) {
						Component before = menu.getMenuComponent(i - 1);
						if (before instanceof JPopupMenu.Separator || before instanceof JSeparator) {
							menu.remove(i-1);
						}
					}
					// Only the first occurrence of each item is removed.
					break;
				}				
			}
		}
	}
	
	/** Provide the model to use when getting the menu items from an extension. By default, this is 
	 * our current model, but by overriding this method subclass can use things like the tab *contained* in 
	 * a it's model (e.g. if System Builder gives a workstage). 
	 * @return
	 */
	protected Object getExtensionModel() {
		return this.getModel();
	}


	private List<Semaphore> semaphores = new Vector<Semaphore>();
	
	@Override
	public void editorFinished() {
		// The window is hidden later on the event thread. Waiting threads are released at once,
		// not after hiding.
		Window window = UiUtils.getWindow(getComponent());
		if (window != null && window.isVisible()) {
			Runnable r = new Runnable() { 
				@Override
				public void run() {
					window.setVisible(false);
				}
			};
			
			EventQueue.invokeLater(r);
		}
		synchronized (this) {
			// Every waiting thread is released, and the list is emptied, so a later call releases
			// only the threads that wait by then.
			for (Semaphore semaphore: semaphores) {
				semaphore.release();
			}
			semaphores.clear();
		}
	}

	/**
	 * public method allows transducer threads to wait for user to complete edit. 
	 */
	@Override
	public void waitForFinish() {
		// block some other place until data is entered -- we use a semaphore because it won't
		// lose a release that happens between registering and acquiring
		Semaphore s = new Semaphore(0);
		// Registration shares the lock with editorFinished. A finish that came before registration
		// is not seen, and this thread waits for the next one.
		synchronized (this) {
			semaphores.add(s);
		}
		try {
			// An interrupt also ends the wait; the caller cannot tell it from a finish.
			s.acquire();
		} catch (InterruptedException e) {
			// no-op
		}
		
	}



}
