#!/usr/bin/env bash
# Builds what the Android Gradle plugin would: unpacks the support-library AARs (their classes onto
# the class path), compiles and links the app's and the AARs' resources with Debian's aapt2, and
# writes R.java for the app and each library package plus target/resources.ap_ for Robolectric.
# Usage: build/android-resources.sh <project dir>   (run by Maven in generate-sources)
set -euo pipefail
cd "$1"
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar-x" "$T/res-flat" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/res-flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
packages=()
links=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  # androidx.test AARs come with Robolectric and belong to the tests only
  case "$name" in androidx.test.*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  case "$name" in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/res-flat/$name.zip"
    links+=(-R "$T/res-flat/$name.zip")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
aapt2 compile --dir src/main/res -o "$T/res-flat/app.zip"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  --java "$T/generated-sources/r" --auto-add-overlay "${links[@]}" -R "$T/res-flat/app.zip" \
  --extra-packages "$extra" --stable-ids src/main/stable-ids.txt
