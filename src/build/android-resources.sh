#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies that Maven copied into target/aars, puts their classes on the
# class paths (target/classes, or target/test-classes for test-only ones) and runs aapt, which writes
# R.java for the app and the libraries' packages and the resource APK that Robolectric reads.
set -euo pipefail
base="$1"
target="$base/target"
unpacked="$target/unpacked"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack_classes() { # jar, destination
  unzip -qo "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
}

res_dirs=()
packages=()
for scope in main test; do
  for archive in "$target/aars/$scope"/*; do
    [ -e "$archive" ] || continue
    name=$(basename "${archive%.*}")
    dir="$unpacked/$name"
    if [ "$scope" = test ] && [ -d "$dir" ]; then continue; fi
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$archive" -d "$dir"
    [ "$scope" = main ] && classes="$target/classes" || classes="$target/test-classes"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unpack_classes "$jar" "$classes"
    done
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_dirs+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_dirs[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
