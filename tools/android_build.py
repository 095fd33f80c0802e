#!/usr/bin/env python3
"""Android build step run by Maven (generate-sources): links the app's resources with Debian's aapt.

Usage: android_build.py <project dir> <target dir>

The dependency plugin has copied the AARs to <target>/aar-files (and androidx.test:monitor, for the
tests only, to <target>/aar-test). Maven puts no AAR on a class path, so this step
  1. unpacks each AAR to <target>/aar/<name> and its classes into <target>/classes, as an APK holds
     its libraries' classes (the test-only monitor goes to <target>/aar-test/monitor.jar),
  2. copies each AAR's res/ and rewrites what aapt 1 rejects (aapt2-era resources),
  3. runs one `aapt package` that writes R.java for the app and every library package and the
     resource apk,
  4. writes com/android/tools/test_config.properties, through which Robolectric finds the
     resource apk, the manifest and the assets,
  5. merges src/main/assets with the OCR models (tools/ocr_models.sh) into one assets folder.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.lorveno.ledbeadstudio"


def unpack_aars(aar_files, aar_root, classes_dir):
    """Unpacks each AAR and extracts its classes.jar into classes_dir; returns the AAR folders."""
    dirs = []
    for aar in sorted(aar_files):
        name = os.path.basename(aar)[:-len(".aar")]
        out = os.path.join(aar_root, name)
        dirs.append(out)
        if os.path.isdir(out) and os.path.isfile(os.path.join(classes_dir, ".aar-" + name)):
            continue
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jar = os.path.join(out, "classes.jar")
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir, [n for n in z.namelist() if n != "META-INF/MANIFEST.MF"])
        open(os.path.join(classes_dir, ".aar-" + name), "w").close()
    return dirs


def qualifier_api(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def rewrite_library_res(src_res, dst_res):
    """Copies a library's res/ and applies the rewrites aapt 1 needs."""
    shutil.rmtree(dst_res, ignore_errors=True)
    for folder in os.listdir(src_res):
        if qualifier_api(folder) >= 30:
            continue
        shutil.copytree(os.path.join(src_res, folder), os.path.join(dst_res, folder))

    macros = {}
    files = []
    for root, _, names in os.walk(dst_res):
        files += [os.path.join(root, n) for n in names if n.endswith(".xml")]
    texts = {}
    for path in files:
        with open(path, encoding="utf-8") as f:
            text = f.read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value
        texts[path] = text

    for path, text in texts.items():
        original = text
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>\s*', "", text)
        text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
        text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            text = text.replace('"@id/', '"@+id/')
        if text != original:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def library_package(aar_dir):
    with open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def main():
    project, target = sys.argv[1], sys.argv[2]
    files = os.path.join(target, "aar-files")
    aar_dirs = unpack_aars([os.path.join(files, f) for f in os.listdir(files)],
                           os.path.join(target, "aar"), os.path.join(target, "classes"))
    test_monitor = os.path.join(target, "aar-test", "monitor.aar")
    with zipfile.ZipFile(test_monitor) as z:
        with open(os.path.join(target, "aar-test", "monitor.jar"), "wb") as f:
            f.write(z.read("classes.jar"))

    lib_res_root = os.path.join(target, "aar-res")
    lib_res_dirs, packages = [], []
    for d in aar_dirs:
        res = os.path.join(d, "res")
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        dst = os.path.join(lib_res_root, os.path.basename(d))
        if not os.path.isdir(dst):
            rewrite_library_res(res, dst)
        lib_res_dirs.append(dst)
        packages.append(library_package(d))

    assets = os.path.join(target, "merged-assets")
    shutil.rmtree(assets, ignore_errors=True)
    app_assets = os.path.join(project, "src", "main", "assets")
    if os.path.isdir(app_assets):
        shutil.copytree(app_assets, assets)
    else:
        os.makedirs(assets)
    models = os.path.join(project, "tools", "ocr_models.sh")
    if os.path.isfile(models):
        subprocess.check_call(["bash", models, target, assets])

    manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    config_dir = os.path.join(target, "android-test-config")
    apk = os.path.join(config_dir, "resources.ap_")
    os.makedirs(os.path.join(config_dir, "com", "android", "tools"), exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
           "-M", manifest, "-S", os.path.join(project, "src", "main", "res")]
    for res in lib_res_dirs:
        cmd += ["-S", res]
    cmd += ["-A", assets, "-I", FRAMEWORK_RES, "-J", gen, "-F", apk,
            "--extra-packages", ":".join(p for p in packages if p != APP_PACKAGE)]
    subprocess.check_call(cmd)

    with open(os.path.join(config_dir, "com", "android", "tools", "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
