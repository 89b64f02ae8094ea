#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aar: its classes.jar and
   libs/*.jar go into target/classes (Maven puts no AAR on a class path), its res/ is copied
   with the three fixes that Debian's old aapt needs.
2. Runs aapt on src/main/res and the AARs' res/ against Debian's framework-res.apk: the app's
   R.java, R.txt and the resource APK that Robolectric reads.
3. Writes each library's R class from its R.txt with the app's final ids.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
AAR_DIR = os.path.join(T, 'aar')
UNPACK = os.path.join(T, 'aar-unpacked')
CLASSES = os.path.join(T, 'classes')
GEN = os.path.join(T, 'generated-sources', 'r')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'cn.galvito.andpodsop'


def fix_values(text):
    text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
    # an android: attribute inside a styleable may not redeclare its format
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    return re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)


def fix_layout(text):
    return re.sub(r'"@id/', '"@+id/', text)


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(UNPACK, name)
    stamp = os.path.join(dest, '.stamp')
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return dest
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    res = os.path.join(dest, 'res')
    for folder, _, files in os.walk(res):
        for f in files:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(folder, f)
            with open(p, encoding='utf-8') as fh:
                text = fh.read()
            kind = os.path.basename(folder)
            fixed = fix_values(text) if kind.startswith('values') else fix_layout(text)
            if fixed != text:
                with open(p, 'w', encoding='utf-8') as fh:
                    fh.write(fixed)
    open(stamp, 'w').close()
    return dest


def extract_jars(dest):
    rewrite = os.path.basename(dest).startswith(JETIFY)
    jars = [os.path.join(dest, 'classes.jar')]
    libs = os.path.join(dest, 'libs')
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for info in z.infolist():
                n = info.filename
                if info.is_dir() or n.startswith('META-INF/') and n.endswith(('.SF', '.RSA', '.DSA', 'MANIFEST.MF')):
                    continue
                if rewrite and n.endswith('.class'):
                    target = os.path.join(CLASSES, n)
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    with open(target, 'wb') as fh:
                        fh.write(jetify(z.read(info)))
                else:
                    z.extract(info, CLASSES)


# SmartRefreshLayout 2.0.6 is built on the old support library: its class references are
# pointed at the AndroidX classes that replaced them (what Android's jetifier does).
JETIFY = ('io.github.scwang90.',)
SUPPORT = {
    'android/support/annotation/': 'androidx/annotation/',
    'android/support/v4/view/ViewPager': 'androidx/viewpager/widget/ViewPager',
    'android/support/v4/view/': 'androidx/core/view/',
    'android/support/v4/app/': 'androidx/fragment/app/',
    'android/support/v4/content/': 'androidx/core/content/',
    'android/support/v4/widget/': 'androidx/core/widget/',
    'android/support/v7/widget/RecyclerView': 'androidx/recyclerview/widget/RecyclerView',
    'android/support/design/widget/AppBarLayout': 'com/google/android/material/appbar/AppBarLayout',
    'android/support/design/widget/CoordinatorLayout': 'androidx/coordinatorlayout/widget/CoordinatorLayout',
}


def jetify(data):
    """Rewrites the CONSTANT_Utf8 entries of a class file; nothing else refers to byte offsets."""
    if b'android/support/' not in data:
        return data
    count = int.from_bytes(data[8:10], 'big')
    out, i, n = [data[:10]], 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], 'big')
            text = data[i + 3:i + 3 + length].decode('utf-8', 'surrogateescape')
            for old, new in SUPPORT.items():
                text = text.replace(old, new)
            raw = text.encode('utf-8', 'surrogateescape')
            out.append(bytes([1]) + len(raw).to_bytes(2, 'big') + raw)
            i += 3 + length
        else:
            out.append(data[i:i + 1 + sizes[tag]])
            i += 1 + sizes[tag]
        n += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b''.join(out)


def read_symbols(path):
    """R.txt lines: '<java type> <res type> <name> <value>'."""
    symbols = []
    with open(path, encoding='utf-8') as fh:
        for line in fh:
            parts = line.strip().split(' ', 3)
            if len(parts) == 4:
                symbols.append(parts)
    return symbols


def write_r(package, symbols, values):
    by_type = {}
    for jtype, rtype, name, _ in symbols:
        key = (rtype, name)
        if key not in values:
            continue
        by_type.setdefault(rtype, {})[name] = (jtype, values[key])
    out = ['package %s;\n' % package, 'public final class R {']
    for rtype in sorted(by_type):
        out.append('  public static final class %s {' % rtype)
        for name in sorted(by_type[rtype]):
            jtype, value = by_type[rtype][name]
            if jtype == 'int[]':
                out.append('    public static final int[] %s = %s;' % (name, value))
            else:
                out.append('    public static final int %s = %s;' % (name, value))
        out.append('  }')
    out.append('}\n')
    d = os.path.join(GEN, *package.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w', encoding='utf-8') as fh:
        fh.write('\n'.join(out))


def main():
    os.makedirs(CLASSES, exist_ok=True)
    final_gen = GEN
    globals()['GEN'] = GEN + '.tmp'
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    libraries = []
    for f in sorted(os.listdir(AAR_DIR)) if os.path.isdir(AAR_DIR) else []:
        if f.endswith('.aar'):
            dest = unpack(os.path.join(AAR_DIR, f))
            extract_jars(dest)
            libraries.append(dest)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-I', FRAMEWORK, '-J', GEN, '-F', os.path.join(T, 'resources.ap_'),
           '--output-text-symbols', T, '-S', RES]
    for lib in libraries:
        if os.path.isdir(os.path.join(lib, 'res')):
            cmd += ['-S', os.path.join(lib, 'res')]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)
    values = {(rtype, name): value for _, rtype, name, value in read_symbols(os.path.join(T, 'R.txt'))}
    done = {PACKAGE}
    for lib in libraries:
        rtxt = os.path.join(lib, 'R.txt')
        man = os.path.join(lib, 'AndroidManifest.xml')
        if not os.path.exists(rtxt) or not os.path.exists(man):
            continue
        with open(man, encoding='utf-8') as fh:
            m = re.search(r'package="([^"]+)"', fh.read())
        if not m or m.group(1) in done:
            continue
        done.add(m.group(1))
        write_r(m.group(1), read_symbols(rtxt), values)
    shutil.rmtree(final_gen, ignore_errors=True)
    os.rename(GEN, final_gen)
    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as fh:
        fh.write('android_merged_manifest=%s\n' % MANIFEST)
        fh.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        fh.write('android_custom_package=%s\n' % PACKAGE)


if __name__ == '__main__':
    main()
