#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (their classes onto the class path: main
# ones into target/classes, test-only ones into target/test-classes), then compiles the app's
# resources together with the libraries' resources with Debian's aapt, writing the R classes to
# target/generated-sources/r and the resource table to target/resources.ap_.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar file, class dir
  local dir=$aar/x/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
    done
  fi
  return 0
}

res=() packages=()
# resolution order, so that the first library that defines a resource wins
for coord in $(grep -oE '[^ ]+:aar:[^ ]+' "$aar/order.txt"); do
  IFS=: read -r _ artifact _ version _ <<<"$coord"
  file=$aar/main/$artifact-$version.aar
  unpack "$file" "$target/classes"
  dir=$aar/x/$artifact-$version
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for file in "$aar"/all/*.aar; do
  [ -f "$aar/main/$(basename "$file")" ] || unpack "$file" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
