// Android build steps that Maven has no plugin for: unpacks the AARs onto the classpath, merges the
// manifests, assets and res folders, and runs Debian's aapt to make R and the resource apk.
import groovy.ant.AntBuilder
import groovy.xml.XmlNodePrinter
import groovy.xml.XmlParser
import groovy.xml.XmlSlurper

def base = project.basedir
def target = new File(project.build.directory)
def out = new File(project.properties['android.dir'])
def ant = new AntBuilder()
ant.project.buildListeners.each { it.messageOutputLevel = org.apache.tools.ant.Project.MSG_WARN }
ant.delete(dir: out)
[out, new File(target, 'tmp'), new File(target, 'classes'), new File(target, 'test-classes')]*.mkdirs()

def aars = project.artifacts.findAll { it.type == 'aar' }
def resDirs = [new File(base, 'src/main/res'), new File(base, 'stubs/res')]
def manifests = []
def assets = new File(out, 'assets')
ant.copy(todir: assets, failonerror: false) { fileset(dir: new File(base, 'src/main/assets')) }
def packages = [] as Set

aars.each { a ->
    def dir = new File(out, "aar/${a.groupId}-${a.artifactId}")
    ant.unzip(src: a.file, dest: dir)
    def classes = new File(target, a.scope == 'test' ? 'test-classes' : 'classes')
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.toList() ?: [])
    jars.findAll { it.name.endsWith('.jar') && it.exists() }.each { ant.unzip(src: it, dest: classes) }
    if (a.scope == 'test') return
    def manifest = new File(dir, 'AndroidManifest.xml')
    manifests << manifest
    def pkg = new XmlSlurper().parse(manifest).@package.text()
    if (new File(dir, 'assets').exists()) ant.copy(todir: assets) { fileset(dir: new File(dir, 'assets')) }
    def res = new File(dir, 'res')
    if (!res.exists()) return
    resDirs << res
    // R is made only for the packages whose own bytecode reads it
    def jar = new File(dir, 'classes.jar')
    if (jar.exists()) {
        def zip = new java.util.zip.ZipFile(jar)
        if (zip.entries().any { it.name.startsWith("${pkg.replace('.', '/')}/R\$") || it.name == "${pkg.replace('.', '/')}/R.class" } ||
                zip.entries().any { e -> !e.isDirectory() && e.name.endsWith('.class') && zip.getInputStream(e).text.contains("${pkg.replace('.', '/')}/R\$") })
            packages << pkg
        zip.close()
    }
    // aapt v1 does not read some of what newer AAPT2 builds write
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml') || !f.parentFile.name.startsWith('values')) return
        def text = f.text
        def fixed = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                .replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                .replaceAll(/(?s)<attr\s[^>]*?name="(android:[^"]+)"[^>]*?(\/>|>.*?<\/attr>)/, '<attr name="$1"/>')
        fixed = fixed.replaceAll(/(?s)<declare-styleable[^>]*>.*?<\/declare-styleable>/) { String block ->
            def seen = [] as Set
            block.replaceAll(/(?s)<attr\s[^>]*?name="([^"]+)"[^>]*?(\/>|>.*?<\/attr>)/) { all, name, rest ->
                seen.add(name) ? all : ''
            }
        }
        if (fixed != text) f.text = fixed
    }
}

// Every @+id first, since some libraries refer to an id before declaring it
def ids = [] as Set
resDirs.each { r -> r.eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.text =~ /@\+id\/([A-Za-z0-9_]+)/).each { ids << it[1] } } }
def idRes = new File(out, 'ids')
new File(idRes, 'values').mkdirs()
new File(idRes, 'values/ids.xml').text = "<resources>\n" + ids.collect { "<item type=\"id\" name=\"$it\"/>" }.join('\n') + "\n</resources>\n"

// The app's manifest with the libraries' permissions and components
def parser = new XmlParser(false, false)
def app = parser.parse(new File(base, 'src/main/AndroidManifest.xml'))
def appPkg = app.@package
manifests.each { m ->
    def lib = parser.parseText(m.text.replace('${applicationId}', appPkg))
    lib.children().findAll { it.name() in ['uses-permission', 'permission', 'queries'] }.each { app.append(it) }
    lib.application.each { la -> la.children().each { app.application[0].append(it) } }
}
def merged = new File(out, 'AndroidManifest.xml')
merged.withWriter('UTF-8') { w -> new XmlNodePrinter(new PrintWriter(w)).print(app) }

def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', merged.path, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-A', assets.path, '-J', new File(out, 'r').path, '-F', new File(out, 'resources.ap_').path]
(resDirs.findAll { it.exists() } + idRes).each { cmd += ['-S', it.path] }
packages.remove(appPkg)
if (packages) cmd += ['--extra-packages', packages.join(':')]
new File(out, 'r').mkdirs()
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n$err")
