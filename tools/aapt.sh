#!/usr/bin/env bash
# Android resources for the Maven build (run by pom.xml in generate-sources):
# puts each unpacked AAR's classes on the class path (the build's classes folder), runs Debian's aapt
# over the app's res and every AAR's res into R classes and one resource package, and writes the
# test_config.properties through which Robolectric finds that package and the manifest.
set -euo pipefail
base=$1; build=$2
framework=/usr/share/android-framework-res/framework-res.apk
aars=$build/aars; gen=$build/generated-sources/r; config=$build/test-config/com/android/tools
mkdir -p "$gen" "$config" "$build/classes" "$aars"
# the first commit holds these packages' R classes; aapt must not make them again
own_r=" androidx.cardview androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate "
res=(-S "$base/src/main/res"); packages=()
for aar in "$build"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  [ -d "$aars/$name" ] || unzip -oq "$aar" -d "$aars/$name"
done
for d in "$aars"/*/; do
  [ -f "$d/classes.jar" ] && unzip -oq "$d/classes.jar" -d "$build/classes"
  for jar in "$d"libs/*.jar; do [ -f "$jar" ] && unzip -oq "$jar" -d "$build/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case "$own_r" in *" $package "*) ;; *) packages+=("$package") ;; esac
  fi
done
rm -rf "$build/classes/META-INF"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$gen" -F "$build/resources.ap_"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$build/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.mobile.spacerecharge
PROPS
