#!/usr/bin/env bash
# Android part of the build, run by the pom (antrun) in generate-sources:
#  - copies src/main/java, less the files of the pom's build.excluded, to target/src-main;
#  - unpacks the AARs that the pom copied to target/aar: their classes.jar into target/classes
#    (androidx.test monitor into target/test-aar-classes), their res/ compiled by aapt2;
#  - makes aapt2's stable ids from the checked-in R.java, so every id keeps its value, and gives the
#    FlowLayout attributes ids in their declared order;
#  - links src/main/res over the AARs' resources into target/resources.ap_ and writes R for this
#    package, the host's package and each AAR package into target/generated-sources/r.
set -euo pipefail
target=${1:-target}
pkg=com.jalnelix.android.wdb.search
fw=/usr/share/android-framework-res/framework-res.apk
aar=$target/aar
rm -rf "$target/src-main"
cp -r src/main/java "$target/src-main"
for f in ${2:-}; do rm "$target/src-main/$f"; done
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/res"

flats=()
packages=()
for file in "$aar"/*.aar; do
    dir=${file%.aar}
    name=$(basename "$dir")
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$file" -d "$dir"
        out=$target/classes
        [[ "$name" = monitor-* ]] && out=$target/test-aar-classes
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/MANIFEST.MF'
        for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/MANIFEST.MF'; done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            aapt2 compile --dir "$dir/res" -o "$dir.flat.zip"
        fi
    fi
    [ -f "$dir.flat.zip" ] && flats+=(-R "$dir.flat.zip")
    [[ "$name" = monitor-* ]] || packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

# Stable ids: "pkg:type/name = 0x..." for each int constant of R.java outside styleable.
awk -v pkg=$pkg '
    /static final class/ { for (i = 1; i <= NF; i++) if ($i == "class") type = $(i + 1) }
    type != "styleable" && /static final int [A-Za-z0-9_]+ *= *0x/ {
        line = $0; sub(/.*static final int /, "", line); sub(/;.*/, "", line)
        split(line, kv, /[ =]+/); print pkg ":" type "/" kv[1] " = " tolower(kv[2])
    }' src/main/java/com/jalnelix/android/wdb/search/R.java > "$target/res/stable-ids.txt"
# view/FlowLayout reads wdb_search_flow_layout by index, and aapt2 orders a styleable by attribute id:
# its three attributes get ids in their declared order.
i=7
for a in verticalSpace horizontalSpace singleLine; do
    printf '%s:attr/%s = 0x4d02%04x\n' $pkg $a $((i++))
done >> "$target/res/stable-ids.txt"

rm -f "$target/res/own.zip"
aapt2 compile --dir src/main/res -o "$target/res/own.zip"
extra=$(IFS=:; echo "${packages[*]}"):com.fenvolin.qualator.buyer
rm -rf "$target/generated-sources/r"
aapt2 link -I "$fw" --manifest src/main/AndroidManifest.xml \
    --package-id 0x4d --allow-reserved-package-id --stable-ids "$target/res/stable-ids.txt" \
    --auto-add-overlay --extra-packages "$extra" \
    "${flats[@]}" -R "$target/res/own.zip" \
    --java "$target/generated-sources/r" -o "$target/resources.ap_"
