#!/usr/bin/env python3
"""Android build steps that Maven has no plug-in for (Debian's aapt v1, no Android SDK).

usage: android.py TARGET_DIR FRAMEWORK_APK

1. unpacks the classes of every AAR in TARGET/aars into TARGET/classes;
2. copies each AAR's res/ into TARGET/aapt/aars, rewriting what aapt v1 can't read;
3. links src/main/res and those with aapt into TARGET/aapt/resources.ap_ and writes R.java for the
   app package and every library package with resources (compiled by javac into TARGET/classes);
4. writes the view-binding classes of src/main/res/layout into the compiled source tree (TARGET/src).
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ANDROID = '{http://schemas.android.com/apk/res/android}'
MAX_API = 29  # the API level of Debian's framework-res.apk
BINDING_PACKAGE = 'com.dranotix.tickets.databinding'
OWN_R = {'com.dranotix.authenticationsdk'}  # packages that ship their own R.java


def unpack_classes(aars, classes):
    """Unpacks the AAR classes once; on later runs removes every other class file (left by an earlier compile)."""
    marker = os.path.join(classes, '.aar-classes')
    if os.path.exists(marker) and os.path.getsize(marker):
        keep = set(open(marker).read().split('\n'))
        for folder, _, files in os.walk(classes):
            for f in files:
                path = os.path.relpath(os.path.join(folder, f), classes)
                if path not in keep and path != '.aar-classes':
                    os.remove(os.path.join(classes, path))
        return
    extracted = []
    for aar in sorted(glob.glob(os.path.join(aars, '*.aar'))):
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    with zipfile.ZipFile(io.BytesIO(z.read(name))) as j:
                        for entry in j.namelist():
                            if entry.endswith('.class') or re.match(r'META-INF/[^/]+\.kotlin_module$', entry):
                                j.extract(entry, classes)
                                extracted.append(os.path.normpath(entry))
    os.makedirs(classes, exist_ok=True)
    with open(marker, 'w') as f:
        f.write('\n'.join(extracted))


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)

    def styleable(m):
        seen, out = {}, []
        for attr in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
            a = attr.group(0)
            name = re.search(r'name="([^"]+)"', a).group(1)
            if name == 'android:lStar':
                a, name = '<attr name="android_lStar" format="float"/>', 'android_lStar'
            elif name.startswith('android:'):
                a = re.sub(r'\s+format="[^"]*"', '', a)
            if name not in seen:
                seen[name] = len(out)
                out.append(a)
            elif 'format=' in a:
                out[seen[name]] = a
        return m.group(1) + '\n'.join(out) + '</declare-styleable>'
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)
    return text


def copy_res(aar, dest):
    """Extracts an AAR's res/ into dest, fixed for aapt v1; returns its package, or None without resources."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = z.read('R.txt').decode('utf-8').strip() if 'R.txt' in names else ''
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        macros = {}
        for n in res:
            if '/values' in n and n.endswith('.xml'):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode('utf-8')):
                    macros[m.group(1)] = m.group(2).strip()
        for n in res:
            folder = n.split('/')[1]
            api = re.search(r'-v(\d+)$', folder)
            if api and int(api.group(1)) > MAX_API:
                continue
            data = z.read(n)
            if n.endswith('.xml'):
                text = data.decode('utf-8')
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
                if folder.startswith('values'):
                    text = fix_values(text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                data = text.encode('utf-8')
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(data)
    return package if (res or rtxt) else None


def link(target, framework):
    out = os.path.join(target, 'aapt')
    shutil.rmtree(out, ignore_errors=True)
    gen = os.path.join(out, 'gen')
    os.makedirs(gen)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        dest = os.path.join(out, 'aars', os.path.basename(aar)[:-4])
        package = copy_res(aar, dest)
        if package:
            packages.append(package)
            if os.path.isdir(os.path.join(dest, 'res')):
                res_dirs.append(os.path.join(dest, 'res'))
    own = ['src/main/res'] + sorted(glob.glob('stubs/*/res'))
    packages += ['com.dranotix.tickets', 'com.belrelia.sdk.ui']
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml']
    for d in own + res_dirs:
        cmd += ['-S', d]
    cmd += ['-I', framework, '-J', gen, '--extra-packages', ':'.join(p for p in dict.fromkeys(packages) if p not in OWN_R),
            '-F', os.path.join(out, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    sources = glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True)
    subprocess.run(['javac', '--release', '17', '-nowarn', '-d', os.path.join(target, 'classes')] + sources, check=True)


def camel(name, upper=True):
    parts = name.split('_')
    s = ''.join(p[:1].upper() + p[1:] for p in parts)
    return s if upper else s[:1].lower() + s[1:]


def view_type(tag):
    if '.' in tag:
        return tag
    if tag in ('View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'):
        return 'android.view.' + tag
    if tag == 'WebView':
        return 'android.webkit.WebView'
    return 'android.widget.' + tag


def class_available(name, target):
    """True if the view class is in the build: the framework, a library class or a compiled source."""
    if name.startswith('android.'):
        return True
    path = name.replace('.', os.sep)
    return (os.path.exists(os.path.join(target, 'classes', path + '.class'))
            or any(os.path.exists(os.path.join(target, 'src', path + ext)) for ext in ('.kt', '.java')))


def binding_fields(root):
    """(field, type, lookup) for each view with an id, as Android's view binding names them."""
    fields, classes, includes = [], set(), set()
    for el in root.iter():
        vid = el.get(ANDROID + 'id', '')
        if not vid.startswith(('@+id/', '@id/')) or el.tag == 'fragment':
            continue
        name = vid.split('/', 1)[1]
        if el.tag == 'include':
            layout = el.get('layout').split('/')[-1]
            includes.add(layout)
            ftype = camel(layout) + 'Binding'
            find = '%s.bind(root.findViewById(R.id.%s))' % (ftype, name)
        else:
            ftype = view_type(el.get('class') if el.tag == 'view' else el.tag)
            classes.add(ftype)
            find = '(%s) root.findViewById(R.id.%s)' % (ftype, name)
        fields.append((camel(name, False), ftype, find))
    return fields, classes, includes


def bindings(target):
    """Writes one binding class per layout. A layout that names a view class missing from the build (its
    source still in excluded.txt, or a stand-in not written yet), or includes such a layout, gets no class."""
    out = os.path.join(target, 'src', *BINDING_PACKAGE.split('.'))
    os.makedirs(out, exist_ok=True)
    layouts = {}
    for path in sorted(glob.glob('src/main/res/layout/*.xml')):
        root = ET.parse(path).getroot()
        layouts[os.path.basename(path)[:-4]] = (root,) + binding_fields(root)
    skipped = {name for name, (root, _, classes, _) in layouts.items()
               if not all(class_available(c, target) for c in classes | ({root.get('class', root.tag)} if '.' in root.tag or root.tag == 'view' else set()))}
    changed = True
    while changed:
        changed = False
        for name, (_, _, _, includes) in layouts.items():
            if name not in skipped and any(i in skipped or i not in layouts for i in includes):
                skipped.add(name)
                changed = True
    for layout, (root, fields, _, _) in layouts.items():
        if layout in skipped:
            print('view binding: no class for res/layout/%s.xml (a view class it names is not in the build)' % layout)
            continue
        cls = camel(layout) + 'Binding'
        merge = root.tag == 'merge'
        root_type = 'android.view.View' if merge else view_type(root.get('class', root.tag) if root.tag == 'view' else root.tag)
        lines = ['package %s;' % BINDING_PACKAGE, '', 'import com.dranotix.tickets.R;', '',
                 '/** Generated by tools/android.py from res/layout/%s.xml, as Android\'s view binding does. */' % layout,
                 'public final class %s implements androidx.viewbinding.ViewBinding {' % cls,
                 '  private final %s rootView;' % root_type]
        lines += ['  public final %s %s;' % (t, n) for n, t, _ in fields]
        lines += ['', '  private %s(%s rootView) {' % (cls, root_type), '    android.view.View root = rootView;',
                  '    this.rootView = rootView;']
        lines += ['    this.%s = %s;' % (n, f) for n, _, f in fields]
        lines += ['  }', '', '  @Override public %s getRoot() { return rootView; }' % root_type, '']
        if merge:
            lines += ['  public static %s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {' % cls,
                      '    inflater.inflate(R.layout.%s, parent);' % layout, '    return bind(parent);', '  }']
        else:
            lines += ['  public static %s inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }' % cls, '',
                      '  public static %s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {' % cls,
                      '    android.view.View root = inflater.inflate(R.layout.%s, parent, false);' % layout,
                      '    if (attachToParent) parent.addView(root);', '    return bind(root);', '  }']
        lines += ['', '  public static %s bind(android.view.View rootView) { return new %s((%s) rootView); }' % (cls, cls, root_type), '}', '']
        with open(os.path.join(out, cls + '.java'), 'w', encoding='utf-8') as f:
            f.write('\n'.join(lines))


def main():
    target, framework = sys.argv[1], sys.argv[2]
    unpack_classes(os.path.join(target, 'aars'), os.path.join(target, 'classes'))
    link(target, framework)
    bindings(target)


if __name__ == '__main__':
    main()
