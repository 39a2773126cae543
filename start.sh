#!/usr/bin/env bash
# Starts the answer service's stand-in (stubs/) on 127.0.0.1:${PORT:-8089} and the MIDlet suite in
# MicroEmulator's window, with the app's HTTP sent to the stand-in through the proxy settings.
set -e
cd "$(dirname "$0")"
port=${PORT:-8089}
mvn -B -q package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
classpath=$(cat target/classpath.txt)
java -cp "target/test-classes:$classpath" stubs.AnswerService "$port" &
trap "kill $!" EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "$classpath" org.microemu.app.Main target/LoviOtvetMobile.jar
