#!/usr/bin/env python3
"""Pins every resource defined under src/main/res to the id that src/main/java/net/synevan/R.java gives it.

Writes res/values/ids.xml (each @+id/ of the layouts) and res/values/public.xml (one <public> a resource),
and names each defined resource that R.java lacks. Run it from the project root after changing res/.
"""
import glob, os, re, sys
import xml.etree.ElementTree as ET

RES = 'src/main/res'
r_ids = {}
kind = None
for line in open('src/main/java/net/synevan/R.java', encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
    if m and kind != 'styleable':
        r_ids[(kind, m.group(1))] = int(m.group(2))

defined, layout_ids = set(), set()
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'string-array': 'array',
               'integer-array': 'array', 'array': 'array', 'style': 'style', 'bool': 'bool', 'integer': 'integer'}
for path in glob.glob(RES + '/*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.splitext(os.path.basename(path))[0].replace('.9', '')
    if folder == 'values':
        if os.path.basename(path) in ('public.xml', 'ids.xml'):
            continue
        for el in ET.parse(path).getroot():
            if el.tag in VALUE_TYPES:
                defined.add((VALUE_TYPES[el.tag], el.get('name').replace('.', '_')))
            elif el.tag == 'item' and el.get('type'):
                defined.add((el.get('type'), el.get('name')))
            elif el.tag == 'attr':
                defined.add(('attr', el.get('name')))
            elif el.tag == 'declare-styleable':
                for a in el.iter('attr'):
                    if not a.get('name').startswith('android:'):
                        defined.add(('attr', a.get('name')))
    else:
        defined.add((folder, name))
        if path.endswith('.xml'):
            layout_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))

missing = sorted(d for d in defined if d not in r_ids)
with open(RES + '/values/ids.xml', 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(layout_ids):
        if ('id', n) not in defined:
            f.write('    <item type="id" name="%s"/>\n' % n)
    f.write('</resources>\n')
pinned = sorted((t, n) for (t, n) in defined | {('id', n) for n in layout_ids} if (t, n) in r_ids)
with open(RES + '/values/public.xml', 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in pinned:
        f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, r_ids[(t, n)]))
    f.write('</resources>\n')
missing += sorted(('id', n) for n in layout_ids if ('id', n) not in r_ids)
for t, n in missing:
    print('not in R.java: R.%s.%s' % (t, n))
sys.exit(1 if missing else 0)
