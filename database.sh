#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it when it is not running, and
# creates the database and user that the tests and the README's tries use, on 127.0.0.1:3306.
set -e
if ! command -v mariadbd >/dev/null; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mariadbd-safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
  for i in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS backend;
  CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
  CREATE USER IF NOT EXISTS 'backend'@'127.0.0.1' IDENTIFIED BY 'backend';
  GRANT ALL ON backend.* TO 'backend'@'localhost', 'backend'@'127.0.0.1';"
