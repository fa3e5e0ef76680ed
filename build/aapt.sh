#!/usr/bin/env bash
# Does what the Android Gradle plugin would: unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class paths, has Debian's aapt make R and the resource package from
# the app's res and the libraries' res, and tells Robolectric where the manifest and resources are.
set -euo pipefail
target=$1
base=$(pwd)
res=(-S src/main/res)
packages=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "$aar" in */test/*) classes="$target/test-classes";; *) classes="$target/classes";; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x META-INF/MANIFEST.MF -d "$classes"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # The first commit holds androidx.cardview.R with its own ids.
  [ "$package" = androidx.cardview ] && continue
  case "$aar" in */test/*) continue;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$package")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=kr.co.syrerel.androidapp
EOF
