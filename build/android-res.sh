#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (app) and target/aar-test (tests: their
# classes go to target/aar-test-classes, on the test class path, apart from the tests),
# puts their classes on the class path, and runs aapt once for the app and the libraries:
# one R per package and the resource APK that Robolectric loads.
set -euo pipefail
base=$1; t=$2; aapt=${3:-aapt}
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res_args=(); pkgs=()
unpack() { # aar-dir, classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$jar" ] && { unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
      done
    fi
    if [ "$2" = "$t/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack "$t/aar" "$t/classes"
unpack "$t/aar-test" "$t/aar-test-classes"
extra=$(IFS=:; echo "${pkgs[*]}"):app.zenvevik.bt:apps.elmenia:com.elmenia.clientapp
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
"$aapt" package -f -m --auto-add-overlay -J "$t/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$t/resources.ap_"
# the project keeps its own checked-in app/elvetec/management/Manifest.java; the others are not used
find "$t/generated-sources/r" -name Manifest.java -delete
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=app.elvetec.management
P
