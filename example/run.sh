#!/usr/bin/env bash
# Builds the SDK and the example game, then runs the game under Robolectric with the server
# stand-in started, taking each argument as a step (see README.md).
set -euo pipefail
cd "$(dirname "$0")/.."
build=${BUILD_DIR:-$PWD/target}
hosts=${STUB_HOSTS:-$PWD/stubs/hosts}
mvn -B -q -Dbuild.dir="$build" test-compile dependency:build-classpath \
  -Dmdep.outputFile="$build/example.classpath" -Dmdep.includeScope=test
exec java --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED -Djdk.net.hosts.file="$hosts" \
  -Djavax.net.ssl.trustStore="$build/stub-server/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit \
  -Drobolectric.usePreinstrumentedJars=false \
  -cp "$build/test-classes:$build/classes:$(cat "$build/example.classpath")" example.ExampleRun "$@"
