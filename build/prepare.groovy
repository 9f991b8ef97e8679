// Run by gmavenplus in generate-sources (see pom.xml). It
//  1. puts the source roots on the build, leaving out the files listed in build/left-out.txt
//     (a root holding a left-out file is replaced by a symlink view under target/src-view), and
//     example/ among the test sources;
//  2. unpacks each AAR dependency under target/aar and puts its classes.jar on the classpath;
//  3. copies each AAR's res/ under target/aar-res, rewritten for Debian's aapt (v1, Android 10
//     framework), runs aapt over src/main/res and them, and writes tv.belsario.R (non-final ids)
//     with an empty subclass R per AAR package so that AAR bytecode finds its ids;
//  4. writes com/android/tools/test_config.properties so that Robolectric loads the resources.
import java.nio.file.*
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir.toPath()
def target = Paths.get(project.build.directory)
Files.createDirectories(target)

// ---------- 1. sources ----------
def roots = ['001_com', '002_tv', '004_belsario', '005_belsario'].collect { "$it/src/main/java" } +
        ['src/main/java', 'stubs']
Set<String> leftOut = new HashSet<>()
base.resolve('build/left-out.txt').toFile().eachLine { line ->
    def p = line.replaceAll(/#.*/, '').trim()
    if (p) leftOut << p
}
def viewRoot = target.resolve('src-view')
if (Files.exists(viewRoot)) viewRoot.toFile().deleteDir()
project.compileSourceRoots.clear()
roots.each { root ->
    def dir = base.resolve(root)
    if (!Files.isDirectory(dir)) return
    def files = []
    Files.walk(dir).withCloseable { s -> s.filter { Files.isRegularFile(it) }.forEach { files << it } }
    def rel = { Path f -> base.relativize(f).toString().replace('\\', '/') }
    if (files.every { !leftOut.contains(rel(it)) }) {
        project.addCompileSourceRoot(dir.toString())
        return
    }
    def view = viewRoot.resolve(root)
    files.findAll { !leftOut.contains(rel(it)) }.each { f ->
        def link = view.resolve(dir.relativize(f).toString())
        Files.createDirectories(link.parent)
        Files.createSymbolicLink(link, f)
    }
    Files.createDirectories(view)
    project.addCompileSourceRoot(view.toString())
}
// the example host app and its launcher (started by `mvn test-compile exec:java`)
project.addTestCompileSourceRoot(base.resolve('example').toString())

// ---------- 2. AARs ----------
def aarHandler = new DefaultArtifactHandler('aar')
aarHandler.addedToClasspath = true
aarHandler.extension = 'aar'
aarHandler.language = 'java'
def aars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = target.resolve("aar/${a.groupId}_${a.artifactId}")
    def marker = dir.resolve('.unpacked-' + a.version)
    if (!Files.exists(marker)) {
        if (Files.exists(dir)) dir.toFile().deleteDir()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                def out = dir.resolve(e.name)
                if (e.directory) { Files.createDirectories(out); return }
                Files.createDirectories(out.parent)
                zip.getInputStream(e).withCloseable { Files.copy(it, out, StandardCopyOption.REPLACE_EXISTING) }
            }
        }
        Files.createFile(marker)
    }
    def jar = dir.resolve('classes.jar')
    if (!Files.exists(jar)) {   // an AAR without classes: an empty jar keeps the classpath valid
        new java.util.zip.ZipOutputStream(Files.newOutputStream(jar)).close()
    }
    a.file = jar.toFile()
    a.artifactHandler = aarHandler
    aars << [artifact: a, dir: dir]
}

// ---------- 3. resources ----------
def manifest = base.resolve('src/main/AndroidManifest.xml')
def ownRes = base.resolve('src/main/res')
def genR = target.resolve('generated-sources/r')
def apk = target.resolve('resources.ap_')
def rPackages = []
def resDirs = []
aars.each { m ->
    def rtxt = m.dir.resolve('R.txt')
    def res = m.dir.resolve('res')
    if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        def pkg = (m.dir.resolve('AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        rPackages << pkg
    }
    if (Files.isDirectory(res)) resDirs << [name: m.dir.fileName.toString(), res: res]
}

long newest(Path p) {
    long t = 0
    if (!Files.exists(p)) return 0
    Files.walk(p).withCloseable { s -> s.forEach { t = Math.max(t, Files.getLastModifiedTime(it).toMillis()) } }
    return t
}
def inputsTime = [newest(ownRes), newest(manifest), newest(base.resolve('build/prepare.groovy')), newest(base.resolve('pom.xml'))].max()
def upToDate = Files.exists(apk) && Files.exists(genR.resolve('tv/belsario/R.java')) &&
        Files.getLastModifiedTime(apk).toMillis() > inputsTime

if (!upToDate) {
    def aarRes = target.resolve('aar-res')
    if (Files.exists(aarRes)) aarRes.toFile().deleteDir()
    // material's <macro> values, inlined where they are used
    def macros = [:]
    resDirs.each { d ->
        Files.walk(d.res).withCloseable { s ->
            s.filter { it.toString().endsWith('.xml') }.forEach { f ->
                (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2].trim() }
            }
        }
    }
    resDirs.each { d ->
        def out = aarRes.resolve(d.name)
        Files.walk(d.res).withCloseable { s ->
            s.filter { Files.isRegularFile(it) }.forEach { f ->
                def rel = d.res.relativize(f)
                def folder = rel.getName(0).toString()
                def v = (folder =~ /-v(\d+)/)
                if (v.find() && (v.group(1) as int) >= 30) return   // aapt v1 with the Android 10 framework
                def dest = out.resolve(rel.toString())
                Files.createDirectories(dest.parent)
                if (!f.toString().endsWith('.xml')) { Files.copy(f, dest); return }
                def t = f.getText('UTF-8')
                t = t.replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '')
                t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] ?: all }
                t = t.replace('android:lStar', 'android_lStar')
                t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                t = t.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item type="dimen" name="$1">$2</item>')
                t = t.replaceAll(/(<attr name="android:[A-Za-z]+")\s+format="[^"]*"/, '$1')
                t = t.replaceAll(/<attr format="[^"]*" (name="android:[A-Za-z]+")/, '<attr $1')
                if (folder.startsWith('layout')) t = t.replaceAll(/"@id\//, '"@+id/')
                dest.setText(t, 'UTF-8')
            }
        }
    }
    // core's ColorStateListItem names android:lStar (API 31), unknown to the Android 10 framework
    def lstar = aarRes.resolve('lstar/values/attrs.xml')
    Files.createDirectories(lstar.parent)
    lstar.setText('<?xml version="1.0" encoding="utf-8"?>\n<resources><attr name="android_lStar" format="float"/></resources>\n', 'UTF-8')
    resDirs << [name: 'lstar']
    if (Files.exists(genR)) genR.toFile().deleteDir()
    Files.createDirectories(genR)
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
               '-M', manifest.toString(),
               '-I', '/usr/share/android-framework-res/framework-res.apk',
               '-S', ownRes.toString()]
    resDirs.each { d -> if (Files.exists(aarRes.resolve(d.name))) cmd += ['-S', aarRes.resolve(d.name).toString()] }
    cmd += ['-J', genR.toString(), '-F', apk.toString()]
    def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def output = proc.inputStream.text
    if (proc.waitFor() != 0) {
        throw new IllegalStateException("aapt failed:\n" + output)
    }
    def rFile = genR.resolve('tv/belsario/R.java')
    def r = rFile.getText('UTF-8').replace('public static final class', 'public static class')
    rFile.setText(r, 'UTF-8')
    def inner = (r =~ /public static class (\w+) \{/).collect { it[1] }
    rPackages.unique().findAll { it != 'tv.belsario' }.each { pkg ->
        def f = genR.resolve(pkg.replace('.', '/') + '/R.java')
        Files.createDirectories(f.parent)
        f.setText("package $pkg;\n\n/** AAR ids, resolved through the app's R (written by build/prepare.groovy). */\n" +
                "public final class R {\n" + inner.collect { "    public static class $it extends tv.belsario.R.$it {}\n" }.join('') +
                "}\n", 'UTF-8')
    }
    Files.setLastModifiedTime(apk, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis()))
}
project.addCompileSourceRoot(genR.toString())

// ---------- 4. Robolectric ----------
def cfg = target.resolve('test-classes/com/android/tools/test_config.properties')
Files.createDirectories(cfg.parent)
cfg.setText("android_resource_apk=${apk}\nandroid_merged_manifest=${manifest}\nandroid_custom_package=tv.belsario\n", 'UTF-8')
