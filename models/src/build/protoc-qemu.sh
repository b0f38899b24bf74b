#!/bin/sh
# Runs the x86_64 protoc 2.5.0 on aarch64 through qemu-user (packages qemu-user, libc6-amd64-cross).
here=$(dirname "$0")
exe="$here/../../target/protoc/protoc-x86_64.exe"
chmod +x "$exe"
exec qemu-x86_64 -L /usr/x86_64-linux-gnu "$exe" "$@"
