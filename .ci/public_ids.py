#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml so that aapt gives every resource that res/
defines the id the committed R.java holds. Run it after adding a resource; it fails on a name that
R.java lacks."""
import os, re, sys

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'src/main/res')
rjava = open(os.path.join(top, 'src/main/java/com/valvitec/sport/R.java'), encoding='utf-8').read()

ids = {}
for block in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    kind = block.group(1)
    if kind == 'styleable':
        continue
    for name, num in re.findall(r'int (\w+) = (\d+);', block.group(2)):
        ids[(kind, name)] = int(num)

defined, plus_ids = set(), set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'bool': 'bool',
              'integer': 'integer'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, f)
        text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        plus_ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind != 'values':
            defined.add((kind, f.split('.')[0]))
            continue
        if f in ('public.xml', 'ids.xml'):
            continue
        for tag, name in re.findall(r'<([\w-]+)\s+name="([\w.:]+)"', text):
            if tag in VALUE_TAGS and not name.startswith('android:'):
                defined.add((VALUE_TAGS[tag], name))
        for name, typ in re.findall(r'<item\s+name="(\w+)"\s+type="(\w+)"', text):
            defined.add((typ, name))
        for typ, name in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text):
            defined.add((typ, name))
defined.update(('id', n) for n in plus_ids)

missing = sorted(d for d in defined if (d[0], d[1].replace('.', '_')) not in ids)
if missing:
    sys.exit('not in R.java: ' + ', '.join('%s/%s' % d for d in missing))

with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(plus_ids):
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write('</resources>\n')
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[(kind, name.replace('.', '_'))]))
    out.write('</resources>\n')
