#!/bin/sh
# Gradle's Android plugin's work: unpack the AARs, link resources at R.java's ids, compile R and Capacitor.
set -e
npm install
mvn -q dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile=target/classpath
CP=$(cat target/classpath)
CAP=node_modules/@capacitor/android/capacitor/src/main
RES="-S src/main/res -S target/public -S $CAP/res"
PKGS=com.getcapacitor.android
mkdir -p target/aar target/classes target/public/values target/gen
for aar in $(echo "$CP" | tr : '\n' | grep '\.aar$'); do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ]; then RES="$RES -S $dir/res"; fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' target/aar/*/res/values/values.xml
awk 'BEGIN { print "<resources>" } /final class/ { type = $5 }
  /static int/ { name = $4; if (type == "style") gsub("_", ".", name); sub(";", "", $6)
    printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", type, name, $6 }
  END { print "</resources>" }' src/main/java/com/brilalio/app/R.java > target/public/values/public.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $RES -A src/main/assets -A $CAP/assets \
  -J target/gen -F target/app.ap_ --custom-package com.getcapacitor.android --extra-packages "$PKGS"
javac -nowarn -d target/classes -cp "target/classes:$CP" $(find target/gen $CAP/java -name '*.java')
mvn -ntp test "$@"
