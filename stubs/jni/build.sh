#!/bin/sh
# Builds the stand-ins for the app's native libraries into $1 (see README).
set -e
out="$1"; mkdir -p "$out"
here=$(dirname "$0")
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
for lib in gsmedia gs_phone dial_plan; do
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/lib$lib.so" "$here/$lib.c"
done
