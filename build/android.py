#!/usr/bin/env python3
"""Android steps of the Maven build (no Android SDK or Gradle here).

Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
classpath (target/classes), compiles the resources of the app and the AARs with Debian's aapt v1
into target/resources.ap_, writes the R classes of the app and of every library package, and
writes the config that tells Robolectric where the manifest and the resources are.
Usage: python3 build/android.py <target dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1])
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "mt.think.whitelabelapp"
# Packages whose R is a full copy of the app's (the code imports R from each of them).
APP_R_PACKAGES = [APP_PACKAGE, "mt.think.loyalebasicapp", "io.privero.beefbar"]


def unpack_aars():
    libs = []
    aar_dir = os.path.join(TARGET, "aars")
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(TARGET, "aar", name[:-4])
        if not os.path.isdir(out):
            zipfile.ZipFile(os.path.join(aar_dir, name)).extractall(out)
            classes_dir = os.path.join(TARGET, "classes")
            jars = [os.path.join(out, "classes.jar")]
            libs_dir = os.path.join(out, "libs")
            if os.path.isdir(libs_dir):
                jars += [os.path.join(libs_dir, j) for j in os.listdir(libs_dir) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    extract_classes(jar, classes_dir)
        libs.append(out)
    return libs


def extract_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.endswith("/"):
                continue
            if entry.startswith("META-INF/") and not entry.endswith(".kotlin_module"):
                continue
            path = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(z.read(entry))


def stage_res(src, dest, app):
    """Copies a res folder, rewriting what aapt v1 can't read."""
    shutil.rmtree(dest, ignore_errors=True)
    for folder, _, files in os.walk(src):
        rel = os.path.relpath(folder, src)
        kind = rel.split(os.sep)[0]
        if app and kind == "navigation":
            rel = "xml"
        os.makedirs(os.path.join(dest, rel), exist_ok=True)
        for name in files:
            data = open(os.path.join(folder, name), "rb").read()
            if name.endswith(".xml"):
                text = data.decode("utf-8")
                text = text.replace("@navigation/", "@xml/")
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                if kind.startswith("values"):
                    text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                                  lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode("utf-8")
            with open(os.path.join(dest, rel, name), "wb") as f:
                f.write(data)


def run_aapt(res_dirs, assets):
    gen = os.path.join(TARGET, "aapt-gen")
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", gen, "--custom-package", APP_PACKAGE,
           "--output-text-symbols", gen, "-F", os.path.join(TARGET, "resources.ap_")]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    return os.path.join(gen, "R.txt")


def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, names, symbols, out_dir, extra=None):
    classes = {}
    for kind, name in names:
        if (kind, name) in symbols:
            java_type, value = symbols[(kind, name)]
            classes.setdefault(kind, []).append((java_type, name, value))
    for kind, entries in (extra or {}).items():
        classes.setdefault(kind, []).extend(entries)
    lines = ["package %s;" % package, "", "public final class R {"]
    for kind in sorted(classes):
        lines.append("  public static final class %s {" % kind)
        for java_type, name, value in classes[kind]:
            lines.append("    public static final %s %s = %s;" % (java_type, name, value.replace("{", "new int[] {") if java_type == "int[]" else value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(out_dir, package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")
    return path


def main():
    libs = unpack_aars()
    app_res = os.path.join(ROOT, "src/main/res")
    staged = [os.path.join(TARGET, "res", "app")]
    stage_res(app_res, staged[0], True)
    lib_packages = {}
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")):
            dest = os.path.join(TARGET, "res", os.path.basename(lib))
            stage_res(os.path.join(lib, "res"), dest, False)
            staged.append(dest)
        manifest = os.path.join(lib, "AndroidManifest.xml")
        r_txt = os.path.join(lib, "R.txt")
        if os.path.exists(manifest) and os.path.exists(r_txt):
            package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
            names = lib_packages.setdefault(package, [])
            names += [tuple(l.split(" ", 3)[1:3]) for l in open(r_txt) if l.strip()]
    symbols = read_symbols(run_aapt(staged, os.path.join(ROOT, "src/main/assets")))
    out_dir = os.path.join(TARGET, "r-src")
    shutil.rmtree(out_dir, ignore_errors=True)
    navigation = [("int", name[:-4], symbols[("xml", name[:-4])][1])
                  for name in sorted(os.listdir(os.path.join(app_res, "navigation")))] \
        if os.path.isdir(os.path.join(app_res, "navigation")) else []
    sources = [write_r(p, list(symbols), symbols, out_dir, {"navigation": navigation} if navigation else None)
               for p in APP_R_PACKAGES]
    sources += [write_r(p, names, symbols, out_dir) for p, names in lib_packages.items()
                if p not in APP_R_PACKAGES]
    subprocess.run(["javac", "-nowarn", "-d", os.path.join(TARGET, "classes")] + sources, check=True)
    config_dir = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, os.path.join(TARGET, "resources.ap_"), APP_PACKAGE))


if __name__ == "__main__":
    main()
