// Android build step for Maven (run by gmavenplus in generate-sources).
// 1. resolves the AAR/KMP roots in <android.dependencies>/<android.testDependencies> transitively,
//    Gradle-style (highest requested version wins, <android.versions> pins win over that);
// 2. unpacks each AAR and puts its classes.jar (and libs/*.jar) on Maven's compile/test class path,
//    also for AARs that Maven itself resolved (androidx.test:monitor from Robolectric);
// 3. merges library manifests into the app manifest;
// 4. copies library res/ into a form Debian's aapt (Android 10, API-29 framework-res.apk) accepts, runs aapt:
//    resources.ap_ + R.java for the app package and every library package that has resources;
// 5. writes com/android/tools/test_config.properties so Robolectric finds manifest, resources and assets.
// 0. links src/main/java into target/staged-src, less the files named in excluded-sources.txt
//    (one path a line, then its reason; they stay out of the build, README says why);
// Needs: apt-get install -y aapt android-framework-res
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import java.util.zip.ZipFile

def repoSystem = session.container.lookup(RepositorySystem)
def jarHandler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
def rs = session.repositorySession
def repos = project.remoteProjectRepositories
def props = project.properties
def base = project.basedir
def out = new File(project.build.directory, 'android')
def aarDir = new File(out, 'aars')
out.mkdirs()
// ---- 0. staged sources: src/main/java less excluded-sources.txt
def srcRoot = new File(base, 'src/main/java'), staged = new File(project.build.directory, 'staged-src')
def excluded = new File(base, 'excluded-sources.txt').readLines().collect { it.trim().split(/\s+/)[0] }.findAll { it && !it.startsWith('#') } as Set
staged.deleteDir(); staged.mkdirs()
srcRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
  def rel = srcRoot.toPath().relativize(f.toPath()).toString()
  if (('src/main/java/' + rel) in excluded) return
  def t = new File(staged, rel); t.parentFile.mkdirs()
  java.nio.file.Files.createSymbolicLink(t.toPath(), f.toPath())
}
new File(project.build.directory, 'tmp').mkdirs()   // surefire's java.io.tmpdir (Robolectric unpacks fonts/ICU there)

def words = { String s -> (s ?: '').split(/\s+/).findAll { it } }
def pins = [:]
words(props['android.versions']).each { def (k, v) = it.split('=', 2); pins[k] = v }
def pinned = { String g, String a -> pins["$g:$a"] ?: pins[g] }
// KMP poms exclude these everywhere (they no longer exist as jars)
def skipped = { String g, String a -> (g == 'org.jetbrains.kotlin' && a ==~ /kotlin-(stdlib-common|test-common|test-annotations-common)/) }
def mavenHas = [:]   // g:a -> artifact Maven resolved itself (kotlin-stdlib, robolectric's tree, ...)
project.artifacts.each { mavenHas["$it.groupId:$it.artifactId"] = it }

def aether = { String g, String a, String ext, String v -> new org.eclipse.aether.artifact.DefaultArtifact(g, a, '', ext, v) }
def cleanVersion = { String v ->  // "[1.7.6]" -> 1.7.6, "[1.0,2.0)" -> 1.0
  v = v?.trim(); if (!v) return null
  if (v.startsWith('[') || v.startsWith('(')) v = v.substring(1).split(/[,\])]/)[0]
  return v
}
def descriptors = [:]
def descriptor = { String g, String a, String v ->
  descriptors.computeIfAbsent("$g:$a:$v".toString()) {
    def pom = repoSystem.resolveArtifact(rs, new ArtifactRequest(aether(g, a, 'pom', v), repos, null)).artifact.file
    def packaging = (pom.text =~ /<packaging>([^<]+)<\/packaging>/).with { it.find() ? it.group(1).trim() : 'jar' }
    def res = repoSystem.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(aether(g, a, 'pom', v), repos, null))
    def deps = res.dependencies.findAll { d ->
      !d.optional && d.scope in ['compile', 'runtime', ''] && !skipped(d.artifact.groupId, d.artifact.artifactId)
    }.collect { d -> [d.artifact.groupId, d.artifact.artifactId, cleanVersion(d.artifact.version)] }
    [packaging, deps]
  }
}

// ---- 1. transitive resolution (fixpoint: re-walk until no new/higher version is requested)
def roots = { String key -> words(props[key]).collect { def p = it.split(':'); [p[0], p[1], p.size() > 2 ? p[2] : null] } }
def mainRoots = roots('android.dependencies'), testRoots = roots('android.testDependencies')
def requested = [:].withDefault { [] as Set }
def versionOf = { String g, String a ->
  pinned(g, a) ?: requested["$g:$a"].max { x, y -> new ComparableVersion(x) <=> new ComparableVersion(y) }
}
def walk = { List rootList ->
  def seen = new LinkedHashSet(), queue = new ArrayDeque(rootList)
  while (queue) {
    def (g, a, v) = queue.poll()
    def ga = "$g:$a".toString()
    if (v) requested[ga] << v
    if (mavenHas.containsKey(ga) || !seen.add(ga)) continue
    def version = versionOf(g, a)
    if (!version) throw new IllegalStateException("no version for $ga: pin it in <android.versions>")
    descriptor(g, a, version)[1].each { queue << it }
  }
  seen
}
def before = null
while (before != requested.toString()) { before = requested.toString(); walk(mainRoots + testRoots) }
requested.each { ga, vs ->   // a pin below what some AAR asks for is allowed, but say so
  def (g, a) = ga.split(':')
  def pin = pinned(g, a)
  def want = vs.max { x, y -> new ComparableVersion(x) <=> new ComparableVersion(y) }
  if (pin && new ComparableVersion(pin) < new ComparableVersion(want)) log.warn("android: $ga pinned to $pin, but $want is requested")
}
requested.each { ga, vs ->   // Maven's own pick (its <dependencies>/<dependencyManagement>) wins: say when it is older
  def have = mavenHas[ga]?.version, want = vs.max { x, y -> new ComparableVersion(x) <=> new ComparableVersion(y) }
  if (have && new ComparableVersion(have) < new ComparableVersion(want)) log.warn("android: $ga $want requested by AARs, Maven has $have")
}
// a KMP root pom (Maven's view) may point at the -jvm variant while other AARs use -android: keep -android
def preferAndroid = { Set set -> set.findAll { !(it.endsWith('-jvm') && (it[0..-5] + '-android') in set) } as LinkedHashSet }
def mainSet = preferAndroid(walk(mainRoots))
def allSet = preferAndroid(walk(mainRoots + testRoots))

// ---- 2. unpack, put jars on the class path
def unpack = { File aar, String key ->
  def dir = new File(aarDir, key)
  def stamp = new File(dir, '.unpacked')
  if (!stamp.exists()) {
    dir.deleteDir(); dir.mkdirs()
    new ZipFile(aar).withCloseable { z ->
      z.entries().findAll { !it.directory }.each { e ->
        def f = new File(dir, e.name); f.parentFile.mkdirs()
        f.withOutputStream { o -> o << z.getInputStream(e) }
      }
    }
    stamp.text = aar.path
  }
  dir
}
def libs = []   // [dir, package] of unpacked AARs, in walk order (dependents before dependencies)
def hasClasses = { File jar -> new ZipFile(jar).withCloseable { z -> z.entries().any { it.name.endsWith('.class') } } }
def injected = []
def addJar = { String g, String a, String v, String scope, File f, String classifier ->
  def art = new DefaultArtifact(g, a, v, scope, 'jar', classifier, jarHandler)
  art.file = f
  injected << art
}
def libFromAar = { File dir ->
  def manifest = new File(dir, 'AndroidManifest.xml')
  def pkg = manifest.exists() ? (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null } : null
  libs << [dir: dir, pkg: pkg]
  def jars = []
  if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
  new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jars << it }
  jars
}
// AARs Maven resolved itself: swap the .aar for its classes.jar
mavenHas.values().findAll { it.type == 'aar' }.each { art ->
  def jars = libFromAar(unpack(art.file, "${art.groupId}_${art.artifactId}_${art.version}"))
  art.file = jars ? jars[0] : null
  art.artifactHandler = jarHandler
  jars.drop(1).eachWithIndex { j, i -> addJar(art.groupId, art.artifactId, art.version, art.scope, j, "libs$i") }
}
def resolved = []
allSet.each { String ga ->
  def (g, a) = ga.split(':')
  def v = versionOf(g, a)
  def packaging = descriptor(g, a, v)[0]
  def scope = ga in mainSet ? 'compile' : 'test'
  resolved << "$ga:$v ($packaging, $scope)"
  if (packaging == 'pom') return
  def ext = packaging == 'aar' ? 'aar' : 'jar'
  def file = repoSystem.resolveArtifact(rs, new ArtifactRequest(aether(g, a, ext, v), repos, null)).artifact.file
  if (ext == 'aar') {
    libFromAar(unpack(file, "${g}_${a}_${v}")).eachWithIndex { j, i -> addJar(g, a, v, scope, j, i ? "libs$i" : null) }
  } else if (hasClasses(file)) {   // KMP root "metadata" jars have no classes
    addJar(g, a, v, scope, file, null)
  }
}
// Maven recomputes project.artifacts from the resolved set for every mojo (per-mojo scope filter),
// so the new jars go into the resolved set itself
project.setResolvedArtifacts(new LinkedHashSet(project.artifacts + injected))
new File(out, 'resolved.txt').text = resolved.join('\n') + '\n'
log.info("android: ${resolved.size()} artifacts resolved, see target/android/resolved.txt")

// ---- 3. manifest merge (library <application> children + permissions into the app manifest)
def appManifest = new File(base, 'src/main/AndroidManifest.xml')
def appPkg = props['android.package']
def mergedManifest = new File(out, 'AndroidManifest.xml')
def ANDROID = 'http://schemas.android.com/apk/res/android'
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
def doc = dbf.newDocumentBuilder().parse(appManifest)
def app = doc.getElementsByTagName('application').item(0)
def nameOf = { org.w3c.dom.Element e -> e.getAttributeNS(ANDROID, 'name') }
def children = { org.w3c.dom.Node n -> (0..<n.childNodes.length).collect { n.childNodes.item(it) }.findAll { it instanceof org.w3c.dom.Element } }
def mergeInto
mergeInto = { org.w3c.dom.Node target, org.w3c.dom.Element e ->
  def same = children(target).find { it.tagName == e.tagName && nameOf(it) && nameOf(it) == nameOf(e) }
  if (same) children(e).each { mergeInto(same, it) }
  else target.appendChild(doc.importNode(e, true))
}
libs.each { lib ->
  def f = new File(lib.dir, 'AndroidManifest.xml')
  if (!f.exists()) return
  def libDoc = dbf.newDocumentBuilder().parse(f)
  children(libDoc.documentElement).findAll { it.tagName in ['uses-permission', 'permission'] }.each { mergeInto(doc.documentElement, it) }
  def libApp = libDoc.getElementsByTagName('application').item(0)
  if (libApp) children(libApp).each { mergeInto(app, it) }
}
def sw = new StringWriter()
def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
tf.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(sw))
mergedManifest.text = sw.toString().replace('${applicationId}', appPkg)

// ---- 4. aapt: resources.ap_ + R.java (app package + every library package with resources)
// aapt (Android 10) predates some aapt2-era syntax found in newer AARs, and framework-res.apk is API 29:
// copy each library's res/ with <id name=".."/> rewritten to <item type="id" .../>, and drop what refers
// to framework resources API 29 lacks (android:lStar attr (31), @android:color/system_* (31+), ...).
def fwResFile = new File(out, 'framework-resources.txt')
if (!fwResFile.exists()) {
  def dump = [props['android.aapt'], 'dump', 'resources', props['android.frameworkRes']].execute().text
  fwResFile.text = (dump =~ /spec resource 0x[0-9a-f]+ android:(\w+\/[\w.]+):/).collect { it[1] }.join('\n')
}
def fwRes = fwResFile.readLines() as Set
def unknown = { String type, String name -> !(("$type/$name" as String) in fwRes) }
def droppedStyleableAttrs = [] as Set   // "Styleable:attr" whose android:attr entry was dropped
def normalize = { File src, File dst ->
  def stamp = new File(dst.path + '.normalized')
  if (stamp.exists() && dst.exists()) { droppedStyleableAttrs.addAll(stamp.readLines().drop(1)); return dst }
  def dropped = []
  dst.deleteDir()
  src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def t = new File(dst, src.toPath().relativize(f.toPath()).toString()); t.parentFile.mkdirs()
    if (!f.name.endsWith('.xml')) { t.bytes = f.bytes; return }
    def x = f.getText('UTF-8')
    x = x.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
    x = x.replaceAll(/(?s)<declare-styleable\s+name="([^"]+)"\s*>.*?<\/declare-styleable>/) { all, styleable ->
      all.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { m, n ->
        if (!unknown('attr', n)) return m
        dropped << "$styleable:$n".toString(); ''
      }
    }
    x = x.replaceAll(/(?s)<item\s+name="android:(\w+)"\s*>.*?<\/item>/) { m, n -> unknown('attr', n) ? '' : m }
    x = x.replaceAll(/(?s)<(\w+)\b[^>]*>\s*@\+?android:(\w+)\/([\w.]+)\s*<\/\1>/) { m, tag, type, n -> unknown(type, n) ? '' : m }
    x = x.replaceAll(/(?s)<(\w+)\b[^>]*>\s*\?android:(?:attr\/)?(\w+)\s*<\/\1>/) { m, tag, n -> unknown('attr', n) ? '' : m }
    x = x.replaceAll(/\s+[\w:]+="@android:(\w+)\/([\w.]+)"/) { m, type, n -> unknown(type, n) ? '' : m }
    x = x.replaceAll(/\s+[\w:]+="\?android:(?:attr\/)?(\w+)"/) { m, n -> unknown('attr', n) ? '' : m }
    x = x.replaceAll(/\s+android:(\w+)="[^"]*"/) { m, n -> unknown('attr', n) ? '' : m }
    t.setText(x, 'UTF-8')
  }
  stamp.text = ([src.path] + dropped).join('\n') + '\n'
  droppedStyleableAttrs.addAll(dropped)
  dst
}
def resDirs = [new File(base, 'src/main/res')] + libs.findAll { new File(it.dir, 'res').list() }.collect {
  normalize(new File(it.dir, 'res'), new File(new File(out, 'res'), it.dir.name))
}
def rPackages = libs.findAll { lib ->
  def rTxt = new File(lib.dir, 'R.txt'); lib.pkg && lib.pkg != appPkg && rTxt.exists() && rTxt.length() > 0
}.collect { it.pkg }.unique()
def assets = new File(out, 'assets'); assets.mkdirs()
def apk = new File(out, 'resources.ap_')
def rDir = new File(project.build.directory, 'generated-sources/r')
def cmd = [props['android.aapt'], 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '--min-sdk-version', props['android.minSdk'], '--target-sdk-version', props['android.targetSdk'],
           '-M', mergedManifest.path, '-I', props['android.frameworkRes'], '-A', assets.path,
           '-F', apk.path, '-J', rDir.path]
if (rPackages) cmd += ['--extra-packages', rPackages.join(':')]
resDirs.each { cmd += ['-S', it.path] }
def stamp = new File(out, 'aapt.stamp')
def inputs = ([mergedManifest] + resDirs.collectMany { d -> [d] + (d.listFiles() ?: []).toList() + (d.listFiles() ?: []).collectMany { (it.listFiles() ?: []).toList() } })
def key = cmd.join(' ') + '\n' + inputs.collect { "$it.path:${it.lastModified()}" }.join('\n')
if (!(stamp.exists() && stamp.text == key && apk.exists())) {
  rDir.deleteDir(); rDir.mkdirs()
  new File(out, 'aapt.cmd').text = cmd.join(' \\\n  ') + '\n'
  def p = cmd.execute()
  def err = new StringBuilder(), so = new StringBuilder()
  p.waitForProcessOutput(so, err)
  if (p.exitValue() != 0) throw new IllegalStateException("aapt failed (${p.exitValue()}):\n$err\n$so")
  // library code still reads R.styleable.<S>_android_<attr> (androidx.core: ColorStateListItem_android_lStar):
  // alias it to the index of the library's own <S>_<attr> so TypedArray lookups fall back to app:<attr>
  rDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (f.name != 'R.java') return
    def t = f.text
    droppedStyleableAttrs.each { String sa ->
      def (st, at) = sa.split(':')
      t = t.replaceFirst(/(public static (?:final )?int ${st}_${at}\s*=\s*(\w+);)/) { all, decl, idx ->
        "$decl\n        public static final int ${st}_android_${at}=$idx;"
      }
    }
    f.text = t
  }
  stamp.text = key
}
project.addCompileSourceRoot(rDir.path)

// ---- 5. Robolectric: where the manifest, resource apk and assets are
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def p = new Properties()
p['android_merged_manifest'] = mergedManifest.path
p['android_merged_assets'] = assets.path
p['android_resource_apk'] = apk.path
p['android_custom_package'] = appPkg
cfg.withWriter { p.store(it, null) }
