package com.lansatra.mc.console.ext.coherence.tabs;

import com.lansatra.mc.console.ext.coherence.CoherencePlugin;
import com.lansatra.mc.console.ext.coherence.messages.internal.Messages;
import com.lansatra.mc.console.ext.coherence.model.CoherenceNodeModel;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.ui.misc.DisplayToolkit;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.FieldTableViewerSectionPart;

import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Creates a section for the part displaying a breakdown of the properties of a
 * given node.
 * <p/>
 * Note that this class must observe the node for changes, and be very careful
 * to stop observing any node that is no longer relevant!
 */
public class CoherenceNodeSectionPart extends FieldTableViewerSectionPart
        implements IPartSelectionListener {

    /**
     * The table shows two columns, property key and property value, in this order.
     */
    private static Field[] FIELD_PROTOTYPES = {
            CoherenceNodeContentProvider.FIELD_PROPERTY_KEY,
            CoherenceNodeContentProvider.FIELD_PROPERTY_VALUE };

    private CoherenceNodeModel m_currentNode = null;
    private Observer m_observer = null;
    private final DateFormat m_dateFormat = DateFormat
            .getTimeInstance(DateFormat.MEDIUM);

    /**
     * Constructs a CoherenceNodeSectionPart
     *
     * @param parent
     * @param sectionIdentifier
     * @param form
     */
    public CoherenceNodeSectionPart(Composite parent, String sectionIdentifier,
            IManagedForm form) {
        super(parent, form.getToolkit(),
                Section.TITLE_BAR | Section.DESCRIPTION, sectionIdentifier,
                FIELD_PROTOTYPES, CoherencePlugin
                        .getDefault().getMCDialogSettings());

        // One observer instance serves every node, so deleteObserver in changeNodeModel removes
        // exactly the instance that addObserver registered.
        m_observer = createObserver();
    }

    /**
     * Observer that changes the data and timestamp on updates from the model
     */
    private Observer createObserver() {
        return new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Only "Attributes" notifications from the node currently shown cause an update;
                // notifications from any other node are ignored.
                if (!o.equals(m_currentNode)
                        || !arg.equals("Attributes")) { //$NON-NLS-1$
                    return;
                }
                final FieldTableViewer tableViewer = getTableViewer();
                if (tableViewer != null) {
                    // The update is posted to the table's UI thread instead of running on the
                    // notifying thread. The runnable reads m_currentNode when it runs, so if the
                    // selection has changed in the meantime it shows the newer node.
                    DisplayToolkit.safeAsyncExec(tableViewer.getTable(),
                            new Runnable() {

                                @Override
                                public void run() {
                                    updateTableAndTimestamp(m_currentNode);
                                }
                            });
                }
            }
        };
    }

    @Override
    public void initialize(IManagedForm form) {
        super.initialize(form);
    }

    private void updateTimeStamp(Object input) {
        // An update can still be queued after the section is disposed, so a missing or disposed
        // section is skipped.
        if (getSection() == null || getSection().isDisposed()) {
            return;
        }
        // Any input that is not a node model, including null from an empty selection, shows the
        // unknown-node label. The time shown is when the refresh ran.
        String node = Messages.LABEL_UNKNOWN_NODE_TEXT;
        if (input instanceof CoherenceNodeModel) {
            node = Integer.toString(((CoherenceNodeModel) input).getId());
        }
        getSection()
                .setDescription(
                        NLS.bind(Messages.SECTION_NODE_DETAILS_DESCRIPTION,
                                node, m_dateFormat.format(new Date())));
    }

    /**
     * This segment listens to the master section rather than setups its own
     * listeners.
     */
    @Override
    protected void setupSelectionListeners() {
        // Nothing to do here
    }

    @Override
    public void selectionChanged(IFormPart part, ISelection selection) {
        // The selection is expected to be structured, or the cast throws. An empty selection gives
        // null, which clears the table and stops observing any node.
        Object input = ((IStructuredSelection) selection).getFirstElement();
        getTableViewer().setInput(input);
        updateTableAndTimestamp(input);
        // The observer is switched only after the table shows the new input.
        changeNodeModel(input);
    }

    /**
     * Updates the table and timestamp to reflect the input, assuming the input
     * has all valid GUI elements
     *
     * @param input
     */
    private void updateTableAndTimestamp(Object input) {
        getTableViewer().refresh();
        updateTimeStamp(input);
    }

    /**
     * Stops looking at the old node model and starts looks at the new node
     * model if the new input is another model.
     *
     * @param input
     */
    private void changeNodeModel(Object input) {
        // Reselecting the same node keeps its single existing registration.
        if (input == m_currentNode) {
            return; // No change in model - no change in observability
        }
        // The old node must be detached before it is forgotten. Otherwise it keeps notifying this
        // part and keeps a reference to it.
        if (m_currentNode != null) {
            m_currentNode.deleteObserver(m_observer);
            m_currentNode = null;
        }
        if (!(input instanceof CoherenceNodeModel)) {
            return;
        }
        m_currentNode = (CoherenceNodeModel) input;
        ((CoherenceNodeModel) input).addObserver(m_observer);
    }

    @Override
    public void dispose() {
        changeNodeModel(null);
        super.dispose();
    }

    @Override
    protected void initializePart() {
        super.initializePart();
        // The content provider is set after the base setup, and the rows are sorted by property
        // key.
        getTableViewer().setContentProvider(new CoherenceNodeContentProvider());
        setSortColumn(CoherenceNodeContentProvider.FIELD_PROPERTY_KEY, true);
    }

    @Override
    protected void initializeSection(Section section) {
        section.setText(Messages.SECTION_NODE_DETAILS_TEXT);
    }
}
