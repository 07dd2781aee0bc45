/*
 * Holds the comment UI's translatable strings, which NLS fills from a properties bundle when the
 * class is first loaded. Each public static field receives the value of the bundle key with the
 * same name, so renaming a field without renaming its key leaves that field without its text. The
 * class only holds these static strings and cannot be instantiated.
 */
package com.lansatra.mc.jra.ui.comments;

import org.eclipse.osgi.util.NLS;

/**
 * Translateable strings.
 */
public class Messages extends NLS {

    /**
     * Base name of the properties bundle; it must match that file's package and name.
     */
    private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.comments.messages";  //$NON-NLS-1$

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    /**
     * Constructor is private: this is a static utility class.
     */
    private Messages() {
    }

    //--------------------------------------------------------------------------
    // Variables
    //--------------------------------------------------------------------------

    public static String CommentSection_COULD_NOT_SAVE_COMMENT_TO_FILE_TEXT;

    public static String CommentSection_ERROR_WHEN_SAVING_COMMENT_TEXT;
    
    public static String CommentsTab_SAVING;

    /**
     * Fragments 0 to 14 are joined in numeric order into CommentSection's feedback markup.
     */
    public static String CommentSection_0;

    public static String CommentSection_1;

    public static String CommentSection_2;

    public static String CommentSection_3;

    public static String CommentSection_4;

    public static String CommentSection_5;

    public static String CommentSection_6;

    public static String CommentSection_7;

    public static String CommentSection_8;

    public static String CommentSection_9;

    public static String CommentSection_10;

    public static String CommentSection_11;

    public static String CommentSection_12;

    public static String CommentSection_13;

    public static String CommentSection_14;

    public static String CommentSection_COMMENT_SECTION_TITLE;

    public static String CommentSection_COMMENT_SECTION_DESCRIPTION_TEXT;
    static {
        // Runs in the static initializer, so every field is set before any other code reads it.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
