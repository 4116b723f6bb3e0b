#!/usr/bin/env bash
# Unzips the AARs that Maven copied into target/aars, puts their classes into target/classes,
# and runs Debian's aapt once over the app's res and each AAR's res: R classes + resources.ap_.
set -euo pipefail
target=$1; framework=$2; base=$3
mkdir -p "$target/classes" "$target/aar-classes" "$target/generated-sources/r" "$target/aars-x"
res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aars-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$target/aar-classes" -x "META-INF/*" || [ $? -eq 11 ]
    for jar in "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$target/aar-classes" -x "META-INF/*" || [ $? -eq 11 ]; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
# flyex/Manifest.java of the tree already holds the permission constant that aapt writes again
rm -f "$target/generated-sources/r/com/torrovik/flyex/Manifest.java"
cp -r "$target/aar-classes/." "$target/classes/"
