/*
 * Supplies the Guice bindings for the DEL editor UI on top of Xtext's default UI module, which
 * reads methods by name prefix: a bind method returning a Class picks the implementation, a
 * bind…ToInstance method binds the returned object, a provide method installs a provider, and a
 * configure method gets the Binder itself. The bindings cover builder and index state, the
 * highlighting and content-assist lexers, labels, outline and quick fixes, JDT-backed Java type
 * access, and code templates. Being abstract, it is used through a subclass, which can override
 * any method here to replace one binding.
 */
package com.lansatra.mc.dtrace.language.ui;

import com.google.inject.Binder;
import com.google.inject.Provider;
import com.google.inject.name.Names;
import com.lansatra.mc.dtrace.language.parser.antlr.internal.InternalDELLexer;
import com.lansatra.mc.dtrace.language.ui.contentassist.DELProposalProvider;
import com.lansatra.mc.dtrace.language.ui.contentassist.antlr.DELParser;
import com.lansatra.mc.dtrace.language.ui.contentassist.antlr.PartialDELContentAssistParser;
import com.lansatra.mc.dtrace.language.ui.labeling.DELDescriptionLabelProvider;
import com.lansatra.mc.dtrace.language.ui.labeling.DELLabelProvider;
import com.lansatra.mc.dtrace.language.ui.outline.DELOutlineTreeProvider;
import com.lansatra.mc.dtrace.language.ui.quickfix.DELQuickfixProvider;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.builder.BuilderParticipant;
import org.eclipse.xtext.builder.IXtextBuilderParticipant;
import org.eclipse.xtext.builder.builderState.IBuilderState;
import org.eclipse.xtext.builder.clustering.CurrentDescriptions;
import org.eclipse.xtext.builder.impl.PersistentDataAwareDirtyResource;
import org.eclipse.xtext.builder.nature.NatureAddingEditorCallback;
import org.eclipse.xtext.builder.preferences.BuilderPreferenceAccess;
import org.eclipse.xtext.common.types.access.IJvmTypeProvider;
import org.eclipse.xtext.common.types.access.jdt.IJavaProjectProvider;
import org.eclipse.xtext.common.types.access.jdt.JdtTypeProviderFactory;
import org.eclipse.xtext.common.types.ui.query.IJavaSearchParticipation;
import org.eclipse.xtext.common.types.ui.refactoring.JvmRefactoringResourceSetProvider;
import org.eclipse.xtext.common.types.xtext.AbstractTypeScopeProvider;
import org.eclipse.xtext.common.types.xtext.ui.ITypesProposalProvider;
import org.eclipse.xtext.common.types.xtext.ui.JdtBasedSimpleTypeScopeProvider;
import org.eclipse.xtext.common.types.xtext.ui.JdtTypesProposalProvider;
import org.eclipse.xtext.common.types.xtext.ui.JdtValidationJobScheduler;
import org.eclipse.xtext.common.types.xtext.ui.TypeAwareHyperlinkHelper;
import org.eclipse.xtext.common.types.xtext.ui.TypeAwareReferenceProposalCreator;
import org.eclipse.xtext.common.types.xtext.ui.XtextResourceSetBasedProjectProvider;
import org.eclipse.xtext.parser.antlr.AntlrTokenDefProvider;
import org.eclipse.xtext.parser.antlr.ITokenDefProvider;
import org.eclipse.xtext.parser.antlr.Lexer;
import org.eclipse.xtext.parser.antlr.LexerProvider;
import org.eclipse.xtext.resource.IResourceDescriptions;
import org.eclipse.xtext.resource.containers.IAllContainersState;
import org.eclipse.xtext.service.SingletonBinding;
import org.eclipse.xtext.ui.DefaultUiModule;
import org.eclipse.xtext.ui.codetemplates.ui.AccessibleCodetemplatesActivator;
import org.eclipse.xtext.ui.codetemplates.ui.partialEditing.IPartialContentAssistParser;
import org.eclipse.xtext.ui.codetemplates.ui.preferences.AdvancedTemplatesPreferencePage;
import org.eclipse.xtext.ui.codetemplates.ui.preferences.TemplatesLanguageConfiguration;
import org.eclipse.xtext.ui.codetemplates.ui.registry.LanguageRegistrar;
import org.eclipse.xtext.ui.codetemplates.ui.registry.LanguageRegistry;
import org.eclipse.xtext.ui.editor.DocumentBasedDirtyResource;
import org.eclipse.xtext.ui.editor.IValidationJobScheduler;
import org.eclipse.xtext.ui.editor.IXtextEditorCallback;
import org.eclipse.xtext.ui.editor.contentassist.AbstractJavaBasedContentProposalProvider;
import org.eclipse.xtext.ui.editor.contentassist.ContentAssistContext;
import org.eclipse.xtext.ui.editor.contentassist.FQNPrefixMatcher;
import org.eclipse.xtext.ui.editor.contentassist.IContentProposalProvider;
import org.eclipse.xtext.ui.editor.contentassist.IProposalConflictHelper;
import org.eclipse.xtext.ui.editor.contentassist.PrefixMatcher;
import org.eclipse.xtext.ui.editor.contentassist.antlr.AntlrProposalConflictHelper;
import org.eclipse.xtext.ui.editor.contentassist.antlr.IContentAssistParser;
import org.eclipse.xtext.ui.editor.contentassist.antlr.ParserBasedContentAssistContextFactory;
import org.eclipse.xtext.ui.editor.hyperlinking.IHyperlinkHelper;
import org.eclipse.xtext.ui.editor.outline.IOutlineTreeProvider;
import org.eclipse.xtext.ui.editor.outline.impl.IOutlineTreeStructureProvider;
import org.eclipse.xtext.ui.editor.preferences.IPreferenceStoreInitializer;
import org.eclipse.xtext.ui.editor.quickfix.IssueResolutionProvider;
import org.eclipse.xtext.ui.editor.templates.XtextTemplatePreferencePage;
import org.eclipse.xtext.ui.refactoring.IDependentElementsCalculator;
import org.eclipse.xtext.ui.refactoring.impl.DefaultDependentElementsCalculator;
import org.eclipse.xtext.ui.refactoring.impl.RefactoringResourceSetProvider;
import org.eclipse.xtext.ui.resource.ResourceServiceDescriptionLabelProvider;
import org.eclipse.xtext.ui.shared.Access;

/**
 * Guice bindings for the DEL language UI.
 */
@SuppressWarnings("all")
public abstract class AbstractDELUiModule extends DefaultUiModule {
  
  /**
   * The plugin is handed unchanged to DefaultUiModule.
   */
  public AbstractDELUiModule(AbstractUIPlugin plugin) {
    super(plugin);
  }
  
  /**
   * Container visibility comes from the Java projects state shared through Access, not from a
   * state object built per injector.
   */
  public Provider<IAllContainersState> provideIAllContainersState() {
    return Access.getJavaProjectsState();
  }
  
  public Class<? extends IProposalConflictHelper> bindIProposalConflictHelper() {
    return AntlrProposalConflictHelper.class;
  }
  
  /**
   * Highlighting reuses the runtime parser's lexer from the parser.antlr.internal package; the
   * name string must match the key Xtext looks up exactly, or the binding is never used.
   */
  public void configureHighlightingLexer(Binder binder) {
    binder.bind(Lexer.class)
        .annotatedWith(Names.named("org.eclipse.xtext.ui.editor.contentassist.antlr.internal.Lexer.HIGHLIGHTING"))
        .to(InternalDELLexer.class);
  }
  
  /**
   * Token definitions are bound under the same HIGHLIGHTING name, so the token types they describe
   * line up with the highlighting lexer bound above.
   */
  public void configureHighlightingTokenDefProvider(Binder binder) {
    binder.bind(ITokenDefProvider.class)
        .annotatedWith(Names.named("org.eclipse.xtext.ui.editor.contentassist.antlr.internal.Lexer.HIGHLIGHTING"))
        .to(AntlrTokenDefProvider.class);
  }
  
  public Class<? extends IDependentElementsCalculator> bindIDependentElementsCalculator() {
    return DefaultDependentElementsCalculator.class;
  }
  
  /**
   * While building, the global scope looks up exported names through descriptions tied to the
   * current resource set.
   */
  public void configureIResourceDescriptionsBuilderScope(Binder binder) {
    binder.bind(IResourceDescriptions.class)
        .annotatedWith(Names.named("org.eclipse.xtext.scoping.namespaces.DefaultGlobalScopeProvider.BUILDER_SCOPE"))
        .to(CurrentDescriptions.ResourceSetAware.class);
  }
  
  /**
   * Opening a DEL file in the editor passes through this callback, which offers to add the Xtext
   * nature to the enclosing project.
   */
  public Class<? extends IXtextEditorCallback> bindIXtextEditorCallback() {
    return NatureAddingEditorCallback.class;
  }
  
  /**
   * This binding and the next one work as a pair: PersistentDataAwareDirtyResource reads the
   * builder's persisted state through this named binding when it tracks unsaved editor content.
   */
  public void configureIResourceDescriptionsPersisted(Binder binder) {
    binder.bind(IResourceDescriptions.class)
        .annotatedWith(Names.named("org.eclipse.xtext.builder.impl.PersistentDataAwareDirtyResource.PERSISTED_DESCRIPTIONS"))
        .to(IBuilderState.class);
  }
  
  public Class<? extends DocumentBasedDirtyResource> bindDocumentBasedDirtyResource() {
    return PersistentDataAwareDirtyResource.class;
  }
  
  public Class<? extends IXtextBuilderParticipant> bindIXtextBuilderParticipant() {
    return BuilderParticipant.class;
  }
  
  /**
   * The workspace root is fetched while the module is configured, so the resources plugin must
   * already be running when the injector is built.
   */
  public IWorkspaceRoot bindIWorkspaceRootToInstance() {
    return ResourcesPlugin.getWorkspace().getRoot();
  }
  
  public void configureBuilderPreferenceStoreInitializer(Binder binder) {
    binder.bind(IPreferenceStoreInitializer.class)
        .annotatedWith(Names.named("builderPreferenceInitializer"))
        .to(BuilderPreferenceAccess.Initializer.class);
  }
  
  /**
   * This provider labels model elements in the editor and outline; the next binding supplies a
   * separate one for index descriptions.
   */
  public Class<? extends ILabelProvider> bindILabelProvider() {
    return DELLabelProvider.class;
  }
  
  /**
   * Labels for exported resource descriptions, as shown in dialogs that list indexed elements,
   * come from DELDescriptionLabelProvider.
   */
  public void configureResourceUIServiceLabelProvider(Binder binder) {
    binder.bind(ILabelProvider.class).annotatedWith(ResourceServiceDescriptionLabelProvider.class).to(DELDescriptionLabelProvider.class);
  }
  
  public Class<? extends IOutlineTreeProvider> bindIOutlineTreeProvider() {
    return DELOutlineTreeProvider.class;
  }
  
  /**
   * DELOutlineTreeProvider fills both outline roles, so outline contents and structure come from
   * one class.
   */
  public Class<? extends IOutlineTreeStructureProvider> bindIOutlineTreeStructureProvider() {
    return DELOutlineTreeProvider.class;
  }
  
  public Class<? extends IssueResolutionProvider> bindIssueResolutionProvider() {
    return DELQuickfixProvider.class;
  }
  
  public Class<? extends IContentProposalProvider> bindIContentProposalProvider() {
    return DELProposalProvider.class;
  }
  
  /**
   * Content assist runs as a chain: this factory builds contexts by asking the DELParser bound
   * below for expected elements, and that parser uses the content-assist lexer.
   */
  public Class<? extends ContentAssistContext.Factory> bindContentAssistContext$Factory() {
    return ParserBasedContentAssistContextFactory.class;
  }
  
  public Class<? extends IContentAssistParser> bindIContentAssistParser() {
    return DELParser.class;
  }
  
  /**
   * The content-assist InternalDELLexer lives in a different package from the runtime lexer of the
   * same simple name imported at the top, hence the fully qualified names; instances come through
   * LexerProvider rather than a plain constructor binding.
   */
  public void configureContentAssistLexerProvider(Binder binder) {
    binder.bind(com.lansatra.mc.dtrace.language.ui.contentassist.antlr.internal.InternalDELLexer.class)
        .toProvider(LexerProvider.create(com.lansatra.mc.dtrace.language.ui.contentassist.antlr.internal.InternalDELLexer.class));
  }
  
  /**
   * The CONTENT_ASSIST name keeps this lexer apart from the HIGHLIGHTING one, so the two lexers
   * never replace each other.
   */
  public void configureContentAssistLexer(Binder binder) {
    binder.bind(org.eclipse.xtext.ui.editor.contentassist.antlr.internal.Lexer.class)
        .annotatedWith(Names.named("org.eclipse.xtext.ui.editor.contentassist.antlr.internal.Lexer.CONTENT_ASSIST"))
        .to(com.lansatra.mc.dtrace.language.ui.contentassist.antlr.internal.InternalDELLexer.class);
  }
  
  /**
   * getClass() returns the runtime subclass, so the bound loader belongs to whatever bundle
   * defines the concrete module.
   */
  public ClassLoader bindClassLoaderToInstance() {
    return getClass().getClassLoader();
  }
  
  /**
   * Java types referenced from DEL are resolved through JDT, and the remaining JVM bindings below
   * build on that same JDT access.
   */
  public Class<? extends IJvmTypeProvider.Factory> bindIJvmTypeProvider$Factory() {
    return JdtTypeProviderFactory.class;
  }
  
  public Class<? extends AbstractTypeScopeProvider> bindAbstractTypeScopeProvider() {
    return JdtBasedSimpleTypeScopeProvider.class;
  }
  
  public Class<? extends ITypesProposalProvider> bindITypesProposalProvider() {
    return JdtTypesProposalProvider.class;
  }
  
  /**
   * The Java project used for type lookup is found from the resource set a resource belongs to.
   */
  public Class<? extends IJavaProjectProvider> bindIJavaProjectProvider() {
    return XtextResourceSetBasedProjectProvider.class;
  }
  
  public Class<? extends IHyperlinkHelper> bindIHyperlinkHelper() {
    return TypeAwareHyperlinkHelper.class;
  }
  
  /**
   * Typed prefixes can match segments of qualified names, not only the start of the full name.
   */
  public Class<? extends PrefixMatcher> bindPrefixMatcher() {
    return FQNPrefixMatcher.class;
  }
  
  public Class<? extends AbstractJavaBasedContentProposalProvider.ReferenceProposalCreator> bindAbstractJavaBasedContentProposalProvider$ReferenceProposalCreator() {
    return TypeAwareReferenceProposalCreator.class;
  }
  
  /**
   * Validation can be rescheduled through JDT when Java types that DEL files depend on change.
   */
  public Class<? extends IValidationJobScheduler> bindIValidationJobScheduler() {
    return JdtValidationJobScheduler.class;
  }
  
  public Class<? extends RefactoringResourceSetProvider> bindRefactoringResourceSetProvider() {
    return JvmRefactoringResourceSetProvider.class;
  }
  
  /**
   * DEL references take part in Java search, so searching for a Java type can also report DEL
   * files that use it.
   */
  public Class<? extends IJavaSearchParticipation> bindIJavaSearchParticipation() {
    return IJavaSearchParticipation.Yes.class;
  }
  
  /**
   * The templates configuration and language registry both come from the shared code-templates
   * activator, so every language uses one registry.
   */
  public Provider<TemplatesLanguageConfiguration> provideTemplatesLanguageConfiguration() {
    return AccessibleCodetemplatesActivator.getTemplatesLanguageConfigurationProvider();
  }
  
  public Provider<LanguageRegistry> provideLanguageRegistry() {
    return AccessibleCodetemplatesActivator.getLanguageRegistry();
  }
  
  /**
   * Eager creation makes the registrar run as soon as the injector is built, so DEL is registered
   * before any template page asks for it.
   */
  @SingletonBinding(eager=true)
  public Class<? extends LanguageRegistrar> bindLanguageRegistrar() {
    return LanguageRegistrar.class;
  }
  
  public Class<? extends XtextTemplatePreferencePage> bindXtextTemplatePreferencePage() {
    return AdvancedTemplatesPreferencePage.class;
  }
  
  /**
   * Template editing parses DEL fragments with this partial parser instead of the full-document
   * content-assist parser.
   */
  public Class<? extends IPartialContentAssistParser> bindIPartialContentAssistParser() {
    return PartialDELContentAssistParser.class;
  }
}
