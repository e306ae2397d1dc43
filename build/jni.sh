#!/usr/bin/env bash
# Builds the JNI replacements in stubs/jni (one folder a library: stubs/jni/NAME/*.c -> libNAME.so)
# into TARGET/native, which the tests and the start command put on java.library.path.
set -euo pipefail
T=${1:-target}; mkdir -p "$T/native"
J=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for d in stubs/jni/*/; do
  [ -d "$d" ] || continue
  n=$(basename "$d"); ls "$d"*.c >/dev/null 2>&1 || continue
  extra=""; [ -f "$d/LIBS" ] && extra=$(cat "$d/LIBS")
  gcc -shared -fPIC -O1 -I"$J/include" -I"$J/include/linux" -o "$T/native/lib$n.so" "$d"*.c $extra
done
