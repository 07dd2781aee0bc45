import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.emf.mwe.core.WorkflowContextDefaultImpl;
import org.eclipse.emf.mwe.core.issues.IssuesImpl;
import org.eclipse.emf.mwe.core.monitor.NullProgressMonitor;
import org.eclipse.emf.mwe.utils.StandaloneSetup;
import org.eclipse.xtext.generator.Generator;
import org.eclipse.xtext.generator.LanguageConfig;
import org.eclipse.xtext.generator.builder.BuilderIntegrationFragment;
import org.eclipse.xtext.generator.ecore.EMFGeneratorFragment;
import org.eclipse.xtext.generator.exporting.QualifiedNamesFragment;
import org.eclipse.xtext.generator.formatting.FormatterFragment;
import org.eclipse.xtext.generator.generator.GeneratorFragment;
import org.eclipse.xtext.generator.grammarAccess.GrammarAccessFragment;
import org.eclipse.xtext.generator.parser.antlr.XtextAntlrGeneratorFragment;
import org.eclipse.xtext.generator.parser.antlr.XtextAntlrUiGeneratorFragment;
import org.eclipse.xtext.generator.resourceFactory.ResourceFactoryFragment;
import org.eclipse.xtext.generator.scoping.ImportNamespacesScopingFragment;
import org.eclipse.xtext.generator.serializer.SerializerFragment;
import org.eclipse.xtext.generator.types.TypesGeneratorFragment;
import org.eclipse.xtext.generator.validation.JavaValidatorFragment;
import org.eclipse.xtext.ui.generator.contentAssist.JavaBasedContentAssistFragment;
import org.eclipse.xtext.ui.generator.labeling.LabelProviderFragment;
import org.eclipse.xtext.ui.generator.outline.OutlineTreeProviderFragment;
import org.eclipse.xtext.ui.generator.outline.QuickOutlineFragment;
import org.eclipse.xtext.ui.generator.quickfix.QuickfixProviderFragment;
import org.eclipse.xtext.ui.generator.refactoring.RefactorElementNameFragment;
import org.eclipse.xtext.ui.generator.templates.CodetemplatesGeneratorFragment;

/**
 * Build step, not part of any bundle: runs the Xtext generator on DEL.xtext in a scratch folder laid
 * out as the runtime and UI projects, then copies the generated files that one part needs into that
 * part's generated source and resource folders.
 * <p>
 * Arguments: grammar file, scratch folder, java output folder, resource output folder, a regular
 * expression choosing the files (paths start with "rt/" or "ui/", then "src-gen/", "src/" or the
 * project root), then any number of source folders whose files are kept: a generated file whose
 * path already exists in one of them is not copied.
 */
public class RunGen {
	private static final String RT = "com.lansatra.mc.dtrace.events"; //$NON-NLS-1$
	private static final String UI = "com.lansatra.mc.dtrace.language.ui"; //$NON-NLS-1$
	private static final String GRAMMAR_PATH = "src/com/lansatra/mc/dtrace/language/DEL.xtext"; //$NON-NLS-1$

	public static void main(String[] args) throws Exception {
		Path grammar = Paths.get(args[0]).toAbsolutePath();
		Path work = Paths.get(args[1]).toAbsolutePath();
		Path javaOut = Paths.get(args[2]).toAbsolutePath();
		Path resourceOut = Paths.get(args[3]).toAbsolutePath();
		Pattern select = Pattern.compile(args[4]);
		List<Path> kept = new ArrayList<Path>();
		for (int i = 5; i < args.length; i++) {
			kept.add(Paths.get(args[i]).toAbsolutePath());
		}
		deleteTree(work);
		layProject(work, RT);
		layProject(work, UI);
		Path grammarCopy = work.resolve(RT).resolve(GRAMMAR_PATH);
		Files.createDirectories(grammarCopy.getParent());
		Files.copy(grammar, grammarCopy, StandardCopyOption.REPLACE_EXISTING);
		if (!generate(work)) {
			System.exit(1);
		}
		deleteTree(javaOut);
		deleteTree(resourceOut);
		copySelected(work.resolve(RT), "rt/", select, kept, javaOut, resourceOut); //$NON-NLS-1$
		copySelected(work.resolve(UI), "ui/", select, kept, javaOut, resourceOut); //$NON-NLS-1$
	}

	private static void layProject(Path work, String name) throws IOException {
		Path dir = work.resolve(name);
		Files.createDirectories(dir.resolve("META-INF")); //$NON-NLS-1$
		Files.writeString(dir.resolve(".project"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><projectDescription><name>" + name //$NON-NLS-1$ //$NON-NLS-2$
				+ "</name></projectDescription>"); //$NON-NLS-1$
		Files.writeString(dir.resolve("META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: " //$NON-NLS-1$ //$NON-NLS-2$
				+ name + "\nBundle-Version: 1.0.0\n"); //$NON-NLS-1$
	}

	private static boolean generate(Path work) {
		StandaloneSetup setup = new StandaloneSetup();
		setup.setPlatformUri(work.toString());
		setup.setScanClassPath(true);

		Generator generator = new Generator();
		generator.setPathRtProject(work.resolve(RT).toString());
		generator.setPathUiProject(work.resolve(UI).toString());
		generator.setPathTestProject(work.resolve(RT + ".tests").toString()); //$NON-NLS-1$
		generator.setProjectNameRt(RT);
		generator.setProjectNameUi(UI);
		generator.setEncoding("UTF-8"); //$NON-NLS-1$
		generator.setLineDelimiter("\n"); //$NON-NLS-1$
		generator.setMergeManifest(false);

		LanguageConfig language = new LanguageConfig();
		language.setUri("platform:/resource/" + RT + '/' + GRAMMAR_PATH); //$NON-NLS-1$
		language.setFileExtensions("de"); //$NON-NLS-1$
		language.addFragment(new GrammarAccessFragment());
		EMFGeneratorFragment emf = new EMFGeneratorFragment();
		emf.setJavaModelDirectory('/' + RT + "/src-gen"); //$NON-NLS-1$
		emf.setUpdateBuildProperties(false);
		language.addFragment(emf);
		language.addFragment(new SerializerFragment());
		ResourceFactoryFragment resourceFactory = new ResourceFactoryFragment();
		resourceFactory.setFileExtensions("de"); //$NON-NLS-1$
		language.addFragment(resourceFactory);
		language.addFragment(new XtextAntlrGeneratorFragment());
		JavaValidatorFragment validator = new JavaValidatorFragment();
		validator.addComposedCheck("org.eclipse.xtext.validation.ImportUriValidator"); //$NON-NLS-1$
		validator.addComposedCheck("org.eclipse.xtext.validation.NamesAreUniqueValidator"); //$NON-NLS-1$
		language.addFragment(validator);
		language.addFragment(new ImportNamespacesScopingFragment());
		language.addFragment(new QualifiedNamesFragment());
		language.addFragment(new BuilderIntegrationFragment());
		language.addFragment(new GeneratorFragment());
		language.addFragment(new FormatterFragment());
		LabelProviderFragment labels = new LabelProviderFragment();
		labels.setGenerateXtendStub(false);
		language.addFragment(labels);
		OutlineTreeProviderFragment outline = new OutlineTreeProviderFragment();
		outline.setGenerateXtendStub(false);
		language.addFragment(outline);
		language.addFragment(new QuickOutlineFragment());
		QuickfixProviderFragment quickfix = new QuickfixProviderFragment();
		quickfix.setGenerateXtendStub(false);
		language.addFragment(quickfix);
		language.addFragment(new JavaBasedContentAssistFragment());
		language.addFragment(new XtextAntlrUiGeneratorFragment());
		language.addFragment(new TypesGeneratorFragment());
		language.addFragment(new CodetemplatesGeneratorFragment());
		language.addFragment(new RefactorElementNameFragment());
		generator.addLanguage(language);

		IssuesImpl issues = new IssuesImpl();
		generator.checkConfiguration(issues);
		if (!issues.hasErrors()) {
			generator.invoke(new WorkflowContextDefaultImpl(), new NullProgressMonitor(), issues);
		}
		if (issues.hasErrors() || issues.hasWarnings()) {
			System.out.println(issues);
		}
		return !issues.hasErrors();
	}

	/**
	 * Java files under src-gen or src go to the java folder, other files under them to the resource
	 * folder at their package path, and files at the project root (plugin.xml, model/) to the
	 * resource folder at the same relative path. ANTLR grammar files are build input only.
	 */
	private static void copySelected(Path project, String prefix, Pattern select, List<Path> kept, Path javaOut, Path resourceOut)
			throws IOException {
		List<Path> files = new ArrayList<Path>();
		try (Stream<Path> walk = Files.walk(project)) {
			walk.filter(Files::isRegularFile).forEach(files::add);
		}
		for (Path file : files) {
			String relative = project.relativize(file).toString().replace('\\', '/');
			if (!select.matcher(prefix + relative).matches() || relative.endsWith(".g") || relative.endsWith("_gen")) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			String inPackage = relative;
			if (relative.startsWith("src-gen/")) { //$NON-NLS-1$
				inPackage = relative.substring("src-gen/".length()); //$NON-NLS-1$
			} else if (relative.startsWith("src/")) { //$NON-NLS-1$
				inPackage = relative.substring("src/".length()); //$NON-NLS-1$
			}
			if (isKept(kept, inPackage)) {
				continue;
			}
			Path target = (inPackage.endsWith(".java") ? javaOut : resourceOut).resolve(inPackage); //$NON-NLS-1$
			Files.createDirectories(target.getParent());
			Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static boolean isKept(List<Path> kept, String inPackage) {
		for (Path dir : kept) {
			if (Files.exists(dir.resolve(inPackage))) {
				return true;
			}
		}
		return false;
	}

	private static void deleteTree(Path dir) throws IOException {
		if (!Files.exists(dir)) {
			return;
		}
		List<Path> paths = new ArrayList<Path>();
		try (Stream<Path> walk = Files.walk(dir)) {
			walk.forEach(paths::add);
		}
		for (int i = paths.size() - 1; i >= 0; i--) {
			Files.delete(paths.get(i));
		}
	}
}
