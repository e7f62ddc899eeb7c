#!/bin/bash
# Unpacks the AAR dependencies, puts their classes on the class path and links src/main/res with
# their resources, writing R for the app and for every library package.
set -e
t=$1; s=(); p=()
for a in "$t"/aar/*.aar; do
  d="$t/aars/$(basename "$a" .aar)"; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  # the classes, and the .kotlin_module files that Kotlin needs to see top-level functions such as bundleOf
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' \
    && { unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$t/classes" 2>/dev/null || true; }
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt reads <id name="x"/> only in its <item type="id"/> form
    sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    s+=(-S "$d/res"); p+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${s[@]}" \
  --extra-packages "$(IFS=:; echo "${p[*]}")" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
