#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar-files (and target/test-aar-files), puts each
# classes.jar on the class path (target/classes, or target/test-classes for test AARs), and runs
# aapt over the app's resources and the AARs' resources, giving the R classes and the resource apk.
set -e
cd "$(dirname "$0")/.."
target=target
unpack() { # $1: folder of .aar files, $2: where their classes go, $3: "res" to give aapt their resources
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$(basename "$aar" .aar)"
        mkdir -p "$dir" "$2"
        (cd "$dir" && jar xf "$OLDPWD/$aar")
        if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$OLDPWD/$dir/classes.jar"); fi
        if [ "$3" = res ] && [ -d "$dir/res" ]; then
            res="$res -S $dir/res"
            packages="$packages${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        fi
    done
}
res=""
packages=""
unpack "$target/aar-files" "$target/classes" res
unpack "$target/test-aar-files" "$target/test-classes"
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$packages"
