/*
 * Shows a recording's comment in an editable text section, under a hyperlinked feedback text, and
 * writes the comment back to the recording file when the form is committed. initializeText loads
 * the stored comment and registers this part as a modify listener, so every edit marks the part
 * dirty. On commit, saveComments compares the text with the stored comment and, only if they
 * differ, rewrites the editor's recording file through a Commentifier and then updates the
 * in-memory comment. The inherited commit runs only when that save returns true, so an unchanged,
 * missing or failed save leaves the dirty state as it was. Save errors are shown in a dialog
 * instead of being thrown.
 */
package com.lansatra.mc.jra.ui.comments;

import com.lansatra.jra.model.JRockitInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.parser.Commentifier;
import com.lansatra.mc.core.misc.StatusFactory;
import com.lansatra.mc.jra.ui.IJRATab;
import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.sections.TextSectionPart;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * Comment section for editing comments in the editor.
 */
public class CommentSection extends TextSectionPart implements SelectionListener,
		IHyperlinkListener, ModifyListener {

	/**
	 * The fifteen fragments are joined in order and later parsed as form markup, so together they
	 * must form one valid markup text.
	 */
	final public String IMPROVE_TEXT = Messages.CommentSection_0 
		+ Messages.CommentSection_1 + Messages.CommentSection_2
		+ Messages.CommentSection_3 + Messages.CommentSection_4
		+ Messages.CommentSection_5 + Messages.CommentSection_6
		+ Messages.CommentSection_7 + Messages.CommentSection_8
		+ Messages.CommentSection_9 + Messages.CommentSection_10
		+ Messages.CommentSection_11 + Messages.CommentSection_12
		+ Messages.CommentSection_13 + Messages.CommentSection_14;
		
	/**
	 * Launched for any hyperlink in the feedback text, since linkActivated ignores which link was
	 * clicked.
	 */
	final public String MAIL_URL = "mailto:feedback@vendor.example?Subject=JRA recording"; //$NON-NLS-1$

	/**
	 * @param parent
	 * @param toolkit
	 * @param sectionIdentifier
	 */
	public CommentSection(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		super(parent, toolkit, Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED, sectionIdentifier);
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.jra.ui.sections.TextSectionPart#initializeText(org.eclipse.swt.widgets.Text)
	 */
	public void initializeText(Text text) {
		String commentText = getJRARecording().getJRockitInfo().getComment();
		// A null stored comment is shown as an empty text.
		text.setText(commentText == null ? "" : commentText); //$NON-NLS-1$
		// The listener is added after setText, so loading the initial text does not mark the
		// section dirty.
		text.addModifyListener(this);
	}
	
	/* (non-Javadoc)
	 * @see com.lansatra.mc.jra.ui.sections.TextSectionPart#createScrolledForm(org.eclipse.ui.forms.IManagedForm, org.eclipse.ui.forms.widgets.FormToolkit, org.eclipse.swt.widgets.Composite)
	 */
	protected ScrolledForm createScrolledForm(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
		ScrolledForm scolledForm = super.createScrolledForm(managedForm, toolkit, parent);
		TableWrapData gd = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.TOP);
		FormText formText = toolkit.createFormText(scolledForm.getBody(), true);
		// The two flags turn on tag parsing and URL expansion for the joined fragments.
		formText.setText(IMPROVE_TEXT, true, true);
		formText.setLayoutData(gd);
		// Link clicks are routed to linkActivated.
		formText.addHyperlinkListener(this);
		return scolledForm;
	}

		
	public void modifyText(ModifyEvent e) {		
		markDirty();
	}
	
	public void commit(boolean onSave){
		// A false result skips the inherited commit, so the part stays dirty and the tab's doSave
		// cancels its monitor.
		if (saveComments()) {
			super.commit(onSave);
		}
	}
	
	/**
	 * Save the comment.
	 * 
	 */
	private boolean saveComments() {
		// These casts sit outside the try, so a container or editor of another type is not
		// reported through the error dialog.
		IJRATab tab = (IJRATab) getManagedForm().getContainer();
		JRAEditor editor = (JRAEditor)tab.getEditor();
		try {
			Recording recording = (Recording) getInput();
			if (recording == null) {
				return false;
			}
			JRockitInfo jrockitInfo = recording.getJRockitInfo();
			String comment = getText().getText();
			// The text is compared with the stored comment, not with the text first shown; if the
			// stored comment is null and the box is left empty, "" does not equal null and the
			// file is still rewritten.
			if (comment.equals(jrockitInfo.getComment())){
				// nothing changed
				return false;
			}
			Commentifier c = new Commentifier(editor.getRecordingFile(),
					comment, editor.getRecording().getEncoding(), recording.getLogger());
			c.commentify();
			// The in-memory comment changes only after commentify returns without an exception, so
			// a failed write keeps the old value and the next commit tries again.
			jrockitInfo.setComment(comment);
			return true;
			
		} catch (Exception e) {
			// The message names the recording file; appending "" keeps a null file from breaking
			// the format argument.
			IStatus s = StatusFactory.createErr(
					MessageFormat.format(Messages.CommentSection_COULD_NOT_SAVE_COMMENT_TO_FILE_TEXT,
									new Object[] { editor.getRecordingFile() + "" //$NON-NLS-1$
										}),
					e, true);
			ErrorDialog
					.openError(
							tab.getSite().getShell(),
							Messages.CommentSection_ERROR_WHEN_SAVING_COMMENT_TEXT,
							e.getMessage(), s);
			// Returning false makes commit skip the inherited commit.
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.jra.ui.sections.TextSectionPart#initializeSection(org.eclipse.ui.forms.widgets.Section)
	 */
	public void initializeSection(Section section) {
		section.setText(Messages.CommentSection_COMMENT_SECTION_TITLE);
		section.setDescription(Messages.CommentSection_COMMENT_SECTION_DESCRIPTION_TEXT);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// nothing
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		// nothing
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.events.IHyperlinkListener#linkActivated(org.eclipse.ui.forms.events.HyperlinkEvent)
	 */
	public void linkActivated(HyperlinkEvent e) {
		// Opens the mailto URI with the system's default handler for it.
		Program.launch(MAIL_URL);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.events.IHyperlinkListener#linkEntered(org.eclipse.ui.forms.events.HyperlinkEvent)
	 */
	public void linkEntered(HyperlinkEvent e) {
		// nothing
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.events.IHyperlinkListener#linkExited(org.eclipse.ui.forms.events.HyperlinkEvent)
	 */
	public void linkExited(HyperlinkEvent e) {
		// nothing
	}
}
