#!/usr/bin/env bash
# Unzips each AAR that copy-dependencies put in TARGET/aars into TARGET/aar/NAME, its classes.jar and libs/*.jar
# into TARGET/classes, and rewrites the AAR values that Debian's aapt (v1) cannot read.
# It writes the AARs' packages, one a line, to TARGET/aar-packages.txt for the app's aapt step.
set -euo pipefail
target=$1
mkdir -p "$target/aar" "$target/classes"
: > "$target/aar-packages.txt"
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x META-INF/MANIFEST.MF
  done
  grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 >> "$target/aar-packages.txt"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */>)#<item type="id" name="\1"\2#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"( */>)#<attr name="android_lStar" format="float"\1#g' {} +
    # aapt v1 takes no forward @id/ reference in a layout (material's): declare the id where it is used.
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
done
