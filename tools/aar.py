#!/usr/bin/env python3
"""Build step (run by Maven in generate-sources): puts the AARs' classes on the class paths and
compiles the app's resources with Debian's aapt.

usage: aar.py <target dir> <framework-res.apk>

- reads <target>/aars.txt (maven-dependency-plugin:list of the AARs, absolute file names);
- unpacks each AAR, copies its classes.jar into target/classes (test scope: target/test-classes);
- links src/main/res, then every AAR's res (a library before those it builds on), into
  target/resources.ap_ with assets from src/main/assets and target/assets (tessdata.zip, made here
  from Debian's tesseract-ocr-eng; fonts/roboto_medium.ttf from Debian's fonts-roboto-unhinted),
  the app's R in target/generated-sources/r;
- writes one R class per AAR package holding the names of that AAR's R.txt with the final ids;
- writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

target, framework = os.path.abspath(sys.argv[1]), sys.argv[2]
root = os.path.dirname(target)
APP_PACKAGE = "com.lorronia.texttranslator"
TESSDATA = "/usr/share/tesseract-ocr/5/tessdata/eng.traineddata"
ROBOTO_MEDIUM = "/usr/share/fonts/truetype/roboto/unhinted/RobotoTTF/Roboto-Medium.ttf"
# a library's resources go before those of the libraries it builds on (the first wins)
ORDER = ["material", "appcompat", "appcompat-resources", "constraintlayout", "recyclerview",
         "viewpager2", "drawerlayout", "coordinatorlayout", "cardview", "fragment", "core"]

aars = []
for line in open(os.path.join(target, "aars.txt")):
    parts = line.strip().split(":")
    if len(parts) >= 6 and parts[2] == "aar":
        aars.append((parts[1], parts[4], ":".join(parts[5:])))
aars.sort(key=lambda a: ORDER.index(a[0]) if a[0] in ORDER else len(ORDER))

unpacked = os.path.join(target, "aar")
libs = []  # (res dir or None, package, R.txt path)
for name, scope, path in aars:
    out = os.path.join(unpacked, os.path.basename(path)[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(path) as z:
            z.extractall(out)
    classes = os.path.join(target, "test-classes" if scope == "test" else "classes")
    jar = os.path.join(out, "classes.jar")
    if os.path.isfile(jar):
        with zipfile.ZipFile(jar) as z:
            z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(out, "res")
    libs.append((res if os.path.isdir(res) and os.listdir(res) else None, package,
                 os.path.join(out, "R.txt")))

assets = os.path.join(target, "assets")
os.makedirs(assets, exist_ok=True)
tessdata_zip = os.path.join(assets, "tessdata.zip")
if not os.path.isfile(tessdata_zip) and os.path.isfile(TESSDATA):
    with zipfile.ZipFile(tessdata_zip, "w", zipfile.ZIP_DEFLATED) as z:
        z.write(TESSDATA, "tessdata/eng.traineddata")
# the typeface of the QR result rows (QrCodeResultActivity)
font = os.path.join(assets, "fonts", "roboto_medium.ttf")
if not os.path.isfile(font) and os.path.isfile(ROBOTO_MEDIUM):
    os.makedirs(os.path.dirname(font), exist_ok=True)
    shutil.copyfile(ROBOTO_MEDIUM, font)

gen = os.path.join(target, "generated-sources", "r")
symbols = os.path.join(target, "rtxt")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
os.makedirs(symbols, exist_ok=True)
apk = os.path.join(target, "resources.ap_")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
       "-S", os.path.join(root, "src", "main", "res")]
for res, _, _ in libs:
    if res:
        cmd += ["-S", res]
for folder in (os.path.join(root, "src", "main", "assets"), assets):
    if os.path.isdir(folder):
        cmd += ["-A", folder]
cmd += ["-J", gen, "--output-text-symbols", symbols, "-F", apk]
subprocess.run(cmd, check=True)

# library R classes: the AAR's names, the app's final ids
final = {}
for line in open(os.path.join(symbols, "R.txt")):
    kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
    final[(rtype, name)] = (kind, value)
done = {APP_PACKAGE}
for _, package, rtxt in libs:
    if package in done or not os.path.isfile(rtxt):
        continue
    done.add(package)
    types = {}
    for line in open(rtxt):
        kind, rtype, name, _ = line.rstrip("\n").split(" ", 3)
        if (rtype, name) in final:
            kind, value = final[(rtype, name)]
            types.setdefault(rtype, []).append("        public static final %s %s = %s;" % (kind, name, value))
    body = ["package %s;" % package, "", "public final class R {"]
    for rtype, fields in sorted(types.items()):
        body += ["    public static final class %s {" % rtype] + fields + ["    }"]
    body.append("}")
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("\n".join(body) + "\n")

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
            % (apk, manifest, APP_PACKAGE))
