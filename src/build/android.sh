#!/usr/bin/env bash
# Build steps Maven has no plugin for: open the AARs (classes into target/classes, res for aapt),
# make R with aapt, Java from the billing AIDL, and the engine stand-in lib.so with gcc.
# Usage: android.sh TARGET_DIR JAVA_HOME AAR...
set -euo pipefail
target=$1 jhome=$2; shift 2
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/generated-sources/aidl" "$target/native"
res=(-S src/main/res) packages=()
for aar in "$@"; do
  dir="$target/aars/$(basename "$aar" .aar)"
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/app.ap_" ${extra:+--extra-packages "$extra"}
aidl --lang=java -I src/main/aidl -o "$target/generated-sources/aidl" $(find src/main/aidl -name 'I*.aidl')
gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" -o "$target/native/lib.so" stubs/engine/engine.c -lpthread
