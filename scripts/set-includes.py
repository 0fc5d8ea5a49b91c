#!/usr/bin/env python3
"""Writes the list of built sources (one path under src/main/java a line, from a file or stdin)
between the INCLUDED-BEGIN/END markers of pom.xml."""
import re, sys
paths = [l.strip().replace('src/main/java/', '') for l in open(sys.argv[1] if len(sys.argv) > 1 else '/dev/stdin') if l.strip()]
pom = open('pom.xml').read()
body = ''.join('                <include>%s</include>\n' % p for p in sorted(paths))
pom = re.sub(r'(<!-- INCLUDED-BEGIN -->\n).*?(\s*<!-- INCLUDED-END -->)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
