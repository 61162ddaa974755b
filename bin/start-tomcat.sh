#!/usr/bin/env bash
# Builds the war, takes the Tomcat 9 distribution from Maven Central, deploys the war as the root
# application and runs Tomcat in the foreground on http://localhost:8080/.
# The application keeps its data in the folder above Tomcat's (target/tomcat-home).
set -euo pipefail
cd "$(dirname "$0")/.."
TOMCAT_VERSION=$(sed -n 's:.*<tomcat.version>\(.*\)</tomcat.version>.*:\1:p' pom.xml)
mvn -B -q -DskipTests package
mvn -B -q dependency:copy -Dartifact=org.apache.tomcat:tomcat:${TOMCAT_VERSION}:zip -DoutputDirectory=target/tomcat-dist
home=target/tomcat-home
if [ ! -d "$home/apache-tomcat-${TOMCAT_VERSION}" ]; then
    mkdir -p "$home"
    unzip -q "target/tomcat-dist/tomcat-${TOMCAT_VERSION}.zip" -d "$home"
    rm -rf "$home/apache-tomcat-${TOMCAT_VERSION}/webapps/"*
    # Tomcat's logs go to the app home's logs folder, where /r/log lists them
    mkdir -p "$home/logs"
    rm -rf "$home/apache-tomcat-${TOMCAT_VERSION}/logs"
    ln -s ../logs "$home/apache-tomcat-${TOMCAT_VERSION}/logs"
fi
export CATALINA_HOME=$(cd "$home/apache-tomcat-${TOMCAT_VERSION}" && pwd)
chmod +x "$CATALINA_HOME"/bin/*.sh
rm -rf "$CATALINA_HOME/webapps/ROOT" "$CATALINA_HOME/webapps/ROOT.war"
cp target/zensario-*.war "$CATALINA_HOME/webapps/ROOT.war"
# the web resources the build laid out (fonts, bundles, icons, placeholder images), where the program reads them
mkdir -p "$home/web" && cp -r target/web/resource "$home/web/"
# The app home (the "restore" file, web resources) is the folder above Tomcat's, under the system
# property whose name AppUtils.HOME_PROPERTY holds; the data folder is ../data from the working folder.
home_property=$(javap -cp target/classes -constants com.zensario.util.AppUtils | sed -n 's/.*HOME_PROPERTY = "\(.*\)";/\1/p')
export CATALINA_OPTS="${CATALINA_OPTS:-} -D${home_property}=$(cd "$home" && pwd)"
cd "$CATALINA_HOME"
exec bin/catalina.sh run
