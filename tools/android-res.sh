#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here.
#   aars    TARGET                         unpack TARGET/aars/*.aar: classes into TARGET/classes, res kept
#                                          (fixed for Debian's aapt v1) in TARGET/aar/<name>/res
#   r       APPDIR TARGET AARDIR PKG EXTRA make R.java for PKG, EXTRA (colon-separated) and every library
#                                          package, and TARGET/resources.ap_ for Robolectric, with aapt
#   sources SRCDIR LEFTOUT TARGET          link the files of SRCDIR that the build compiles (all but
#                                          those in LEFTOUT) under TARGET/src-included, listed in
#                                          TARGET/all-sources.txt
set -euo pipefail
mode=$1; shift
case "$mode" in
aars)
  target=$1
  mkdir -p "$target/classes" "$target/aar"
  for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    [ -f "$dir/.done" ] && [ "$dir/.done" -nt "$aar" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$target/classes" && jar xf "$j")
    done
    # keep the *.kotlin_module files: Kotlin finds top-level functions and extension properties of
    # the AARs' Kotlin classes (lifecycleScope, ...) only through them
    if [ -d "$target/classes/META-INF" ]; then
      find "$target/classes/META-INF" -type f ! -name '*.kotlin_module' -delete
    fi
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither <id name> in values, format= on android: attrs in styleables, nor
      # forward @id references in layouts
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
        -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 > "$dir/package"
    touch "$dir/.done"
  done
  ;;
r)
  app=$1 target=$2 aardir=$3 pkg=$4 extra=$5
  top=$(cd "$app/.." && pwd)
  out="$target/generated-sources/r"
  rm -rf "$out"; mkdir -p "$out"
  args=(-S "$top/src/main/res")
  for dir in "$aardir"/*/; do
    has=0
    [ -d "$dir/res" ] && has=1
    [ -s "$dir/R.txt" ] && has=1
    [ $has = 1 ] || continue
    [ -d "$dir/res" ] && args+=(-S "${dir}res")
    p=$(cat "$dir/package"); [ -n "$p" ] && extra="$extra:$p"
  done
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$top/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${args[@]}" -J "$out" --extra-packages "$extra" -F "$target/resources.ap_"
  ;;
sources)
  src=$1 leftout=$2 target=$3
  mkdir -p "$target"
  (cd "$src" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) |
    awk -v lo="$leftout" 'BEGIN { while ((getline l < lo) > 0) { sub(/[ \t\r]+$/, "", l); if (l != "" && l !~ /^#/) out[++n] = l } }
      { keep = 1; for (i = 1; i <= n; i++) { p = out[i]; if ($0 == p || (p ~ /\/$/ && index($0, p) == 1)) { keep = 0; break } } if (keep) print }' |
    sed "s#^#$src/#" > "$target/all-sources.txt"
  # classes of files now left out must not stay on the class path
  rm -rf "$target/src-included" "$target/classes"; mkdir -p "$target/src-included"
  while read -r f; do
    rel=${f#"$src"/}; mkdir -p "$target/src-included/$(dirname "$rel")"; ln -s "$f" "$target/src-included/$rel"
  done < "$target/all-sources.txt"
  ;;
*) echo "unknown mode $mode" >&2; exit 2 ;;
esac
