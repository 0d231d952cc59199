#!/usr/bin/env bash
# Puts the AAR dependencies on the class path and makes R with Debian's aapt.
# Args: <aar dir> <classes dir> <test classes dir> <R source dir>
set -euo pipefail
aars=$1 classes=$2 testclasses=$3 rdir=$4
cd "$(dirname "$0")/.."
mkdir -p "$classes" "$testclasses" "$rdir"
res_args=() pkgs=()
for kind in main test; do
  out=$classes; [ "$kind" = test ] && out=$testclasses
  for aar in "$aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
      done
    fi
    if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" \
  ${extra:+--extra-packages "$extra"} -F target/resources.ap_ \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" )
