#!/usr/bin/env bash
# Writes target/generated-res/values/public.xml from the committed R.java, so that aapt gives every
# resource that res/ defines the number R.java holds. Ids are declared here as well, since aapt
# treats ids made by @+id in layouts as undefined for public.xml.
# Usage: pin-res.sh <R.java> <res dir> <out dir>
set -eu
rjava=$1; res=$2; out=$3/values
mkdir -p "$out"
defined() { # type name
  case $1 in
    layout|drawable|menu) ls "$res/$1/$2".* >/dev/null 2>&1 ;;
    array) grep -qsE "<(string-|integer-)?array name=\"$2\"" "$res"/values/*.xml ;;
    *) grep -qs "<$1 name=\"$2\"" "$res"/values/*.xml ;;
  esac
}
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  type=
  while IFS= read -r line; do
    if [[ $line =~ class\ ([a-z]+)\ \{ ]]; then type=${BASH_REMATCH[1]}; continue; fi
    [[ $type == styleable ]] && continue
    [[ $line =~ int\ ([A-Za-z0-9_]+)\ *=\ *(0x[0-9a-fA-F]+|[0-9]+)\; ]] || continue
    name=${BASH_REMATCH[1]}; id=$(printf '0x%08x' "${BASH_REMATCH[2]}")
    if [[ $type == id ]]; then
      echo "    <item type=\"id\" name=\"$name\"/>"
    elif ! defined "$type" "$name"; then
      continue
    fi
    echo "    <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
  done < "$rjava"
  echo '</resources>'
} > "$out/public.xml"
