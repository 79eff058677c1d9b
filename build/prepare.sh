#!/usr/bin/env bash
# Before the compilers run: copies src/main/java (less the files that out-of-build.txt lists) and stubs/ into
# TARGET/gen-src, has aapt make the R classes there and the resources apk (its assets a copy of src/main/assets with
# the build's CHANNEL in ss.properties), and writes Robolectric's test config.
set -euo pipefail
root=$1 target=$2 libs=$3 channel=${4:-local}
gen=$target/gen-src
framework=/usr/share/android-framework-res/framework-res.apk

sed -e 's/[[:space:]]*#.*$//' -e '/^$/d' "$root/out-of-build.txt" | sort -u > "$target/out-of-build.paths"
(cd "$root" && find src/main/java -type f \( -name '*.java' -o -name '*.kt' \) | sort) > "$target/all.paths"
comm -23 "$target/all.paths" "$target/out-of-build.paths" | sed 's#^src/main/java/##' > "$target/kept.paths"
rm -rf "$gen" && mkdir -p "$gen"
tar -C "$root/src/main/java" -cf - -T "$target/kept.paths" | tar -C "$gen" -xf -
[ -d "$root/stubs" ] && cp -r "$root/stubs/." "$gen/"

packages=$(cat "$root/build/r-packages.txt" "$libs/aar-packages.txt" | sed '/^$/d' | sort -u | paste -sd:)
res_args=(-S "$root/src/main/res")
for dir in "$libs"/aar/*/res; do [ -d "$dir" ] && res_args+=(-S "$dir"); done
rm -rf "$target/assets" && cp -r "$root/src/main/assets" "$target/assets"
sed -i "s/^meta_umeng_channel=.*/meta_umeng_channel=$channel/" "$target/assets/ss.properties"
res_args+=(-A "$target/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"
# aapt's R.java is mostly javadoc: without it javac takes half the time.
find "$gen" -name R.java -newer "$target/kept.paths" -exec perl -0pi -e 's#/\*\*.*?\*/##gs' {} +

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.calvito.bcywebview
PROPS

first=6097
out=$(grep -c . "$target/out-of-build.paths" || true)
echo "Compiling $((first - out)) of the first commit's $first source files ($out still listed in out-of-build.txt)."
